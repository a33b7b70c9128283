/*
 * Sends DMODE and reports true only when the text after '=' is exactly "1". Values such as "0", or
 * "1" with trailing whitespace, yield false.
 */
package device.protocol;

import app.command2.TimedCommand;

public class DModeCommand extends TimedCommand {
    public DModeCommand() {
        super("DMODE");
    }

    @Override
    protected Object transform(Object answer) {
        return parseDMode((String) answer);
    }

    @Override
    public TimedCommand withCommand(String s) {
        return new DModeCommand();
    }

    protected Boolean parseDMode(String answer) {
        String[] splittedAnswer = answer.split("=");

        // A reply with no '=' or with several '=' signs is rejected here.
        if (splittedAnswer.length != 2) {
            throw new IllegalArgumentException("Unexpected DMODE answer: " + answer);
        }

        return splittedAnswer[1].equals("1");
    }
}
