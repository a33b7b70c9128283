package device.protocol;

import command.BaseCommand;

public class DModeCommand extends BaseCommand {
    public DModeCommand() {
        super("DMODE");
    }

    @Override
    protected Object convert(Object answer) {
        return parseDMode((String) answer);
    }

    @Override
    public BaseCommand withArgs(String s) {
        return new DModeCommand();
    }

    /**
     * Any value other than exactly "1" after '=' reads as false, including "true" or " 1".
     */
    protected Boolean parseDMode(String answer) {
        String[] splittedAnswer = answer.split("=");

        if (splittedAnswer.length != 2) {
            throw new IllegalArgumentException("Unexpected DMODE answer: " + answer);
        }

        return splittedAnswer[1].equals("1");
    }
}
