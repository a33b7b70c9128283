/*
 * Serialises an AdmConfigDto into one "ac" command and parses the device's echo back into a new
 * DTO, so the result shows what the device stored.
 */
package config;

import app.command2.StringCommand;

import io.reactivex.rxjava3.core.Single;

/**
 * Writes one ADM34 config slot: "ac" with type, command, channel, index and address
 * ("ac1,sr,0,30,C0:00:00:00:00:01"). The device answers with the slot as it holds it now.
 */
public final class SetAdm34ConfigCommand extends StringCommand {
    public SetAdm34ConfigCommand(AdmConfigDto config) {
        super("ac" + config.getType() + "," + config.getRelayCommand() + "," + config.getChannel() + ","
                + config.getIndex() + "," + config.getAddress());
    }

    public Single<Object> response() {
        return getObservable();
    }

    @Override
    protected Object transform(Object answer) {
        String text = ((String) answer).trim();
        if (!text.startsWith("ac")) {
            throw new IllegalArgumentException("Incorrect ac answer: " + text);
        }
        // The address uses colons, so splitting on commas keeps it whole: five parts, extras
        // ignored; fewer throw ArrayIndexOutOfBoundsException and an index over 32767 throws
        // NumberFormatException.
        String[] parts = text.substring(2).trim().split(",");
        return new AdmConfigDto(Integer.parseInt(parts[0]), parts[1], Integer.parseInt(parts[2]),
                Short.parseShort(parts[3]), parts[4]);
    }
}
