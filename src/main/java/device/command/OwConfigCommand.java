/*
 * Sends OWCONFIG, with or without arguments, and reads one integer from a reply of two
 * space-separated words; any other shape returns 0.
 */
package device.command;

import app.command2.TimedCommand;

/**
 * OWCONFIG command
 */
public class OwConfigCommand extends TimedCommand {

    public OwConfigCommand(String args) {
        super("OWCONFIG " + args);
    }

    public OwConfigCommand() {
        super("OWCONFIG");
    }

    @Override
    protected Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String args) {
        return new OwConfigCommand(args) {
            @Override
            protected Object transform(Object answerData) {
                return super.parseAnswer((String) answerData);
            }
        };
    }

    protected Integer parseAnswer(String preparedAnswerData) {
        final String[] parts = preparedAnswerData.split(" ");
        if (parts.length == 2) {
            if (parts[1].startsWith("sensors")) {
                // Skips "sensors" and one more character, so "OWCONFIG sensors=3" returns 3.
                return Integer.parseInt(parts[1].substring(8));
            }
            // A "started" reply counts as 0; any other second word must be a plain integer or
            // parseInt throws.
            if (parts[1].startsWith("started")) {
                return 0;
            }
            return Integer.parseInt(parts[1]);
        }
        return 0;
    }

}
