/*
 * Builds the "cv" command by appending the setting number as given, and reads the answer as an
 * acknowledgement.
 */
package settings;

import app.command2.StringCommand;

import io.reactivex.rxjava3.core.Single;

/**
 * Sets the ADM33 voltage setting the link uses: "cv" and the setting (0 for 12 V, 3 otherwise).
 */
public final class SetConnectedVoltageCommand extends StringCommand {
    public SetConnectedVoltageCommand(int setting) {
        super("cv" + setting);
    }

    public Single<Object> response() {
        return getObservable();
    }

    /** The device acknowledges with the command's own two letters; true when it did. */
    @Override
    protected Object transform(Object answer) {
        // Setting 3 sends "cv3". Any trimmed answer that begins with "cv" counts as acknowledged,
        // whatever follows those letters.
        return ((String) answer).trim().startsWith(getCommandString().substring(0, 2));
    }
}
