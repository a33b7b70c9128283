package app.command;

import protocol.BaseCommand;

public class OvAnswer extends BaseCommand {
    public OvAnswer(boolean isFly) {
        // Command text is "ov1" when isFly is set and "ov0" otherwise.
        super("ov" + (isFly ? 1 : 0));
    }

    @Override
    protected Object parseAnswer(Object answer) {
        return this.validate((String) answer);
    }

    protected Boolean validate(String answer) {
        // Unlike the om check, the answer must be exactly "ov"; a trailing digit or space is
        // rejected.
        if (!"ov".equals(answer)) {
            throw new IllegalArgumentException("Incorrect ov prefix answer: " + answer);
        }
        return Boolean.TRUE;
    }
}
