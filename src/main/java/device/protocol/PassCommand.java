/*
 * Sends a password as "USB <password>", or a bare PASS, and maps the reply to a PassResult. The
 * checks run in order: "PASS ERROR", then "NEW PASS", then "PASS OK". Any other reply throws
 * IllegalArgumentException.
 */
package device.protocol;

import app.command2.TimedCommand;

public class PassCommand extends TimedCommand {

    private String password;

    public PassCommand(String password) {
        super("USB " + password);
        this.password = password;
    }

    public PassCommand() {
        super("PASS");
    }

    @Override
    public int getTimeout() {
        return 15000;
    }


    @Override
    protected Object transform(Object answer) {
        return parsePass((String) answer);
    }

    @Override
    public TimedCommand withCommand(String s) {
        return new PassCommand();
    }

    protected PassResult parsePass(String answer) {
        if (answer.contains("PASS ERROR")) {
            return new PassResult(false, "0", "0");
        } else if (answer.contains("NEW PASS")) {
            // Takes the third space-separated token as the new password; for example, "NEW PASS
            // 1234" yields 1234. With fewer than three tokens, ArrayIndexOutOfBoundsException is
            // thrown.
            return new PassResult(true, "0", answer.split(" ")[2]);
        } else if (answer.contains("PASS OK")) {
            // Reports the password this instance was built with, which stays null when the
            // no-argument constructor was used.
            return new PassResult(true, password, password);
        } else {
            throw new IllegalArgumentException("Pass command error, invalid answer: " + answer);
        }
    }
}
