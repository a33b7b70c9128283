/*
 * Sends ACCELSTATIC and reduces the device's text reply to one integer, the first of three
 * comma-separated values. The reply must split on single spaces into exactly two tokens, and the
 * second token must hold exactly three values. Any other shape throws IllegalArgumentException.
 */
package device.protocol;

import app.command2.TimedCommand;

public class AccelStaticCommand extends TimedCommand {
    public AccelStaticCommand() {
        super("ACCELSTATIC");
    }

    @Override
    protected Object transform(Object answer) {
        return parseAccelStatic((String) answer);
    }

    @Override
    public TimedCommand withCommand(String args) {
        // The argument is ignored; the copy parses replies the same way as this instance.
        return new AccelStaticCommand() {
            @Override
            protected Object transform(Object answer) {
                return super.parseAccelStatic((String) answer);
            }
        };
    }

    protected Integer parseAccelStatic(String answer) {
        String[] accelStaticSplit = answer.split(" ");

        if (accelStaticSplit.length != 2) {
            throw new IllegalArgumentException("ACCELSTATIC with wrong answer!");
        }

        String[] values = accelStaticSplit[1].split(",");

        if (values.length != 3) {
            throw new IllegalArgumentException("ACCELSTATIC with wrong answer!");
        }

        // Example: "ACCELSTATIC 5,7,9" returns 5. A non-numeric first value throws
        // NumberFormatException.
        return Integer.parseInt(values[0]);
    }
}
