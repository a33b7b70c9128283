/*
 * Builds the "ov" command, sending "ov1" or "ov0" depending on isFly, and accepts only the exact
 * reply "ov".
 */
package app.command;

import app.command2.StringCommand;

public class OvAnswer extends StringCommand {
    public OvAnswer(boolean isFly) {
        super("ov" + (isFly ? 1 : 0));
    }

    @Override
    protected Object transform(Object answer) {
        return this.validate((String) answer);
    }

    protected Boolean validate(String answer) {
        // The reply must equal "ov" exactly, so an echo of the sent string such as "ov1" is
        // rejected with an exception.
        if (!"ov".equals(answer)) {
            throw new IllegalArgumentException("Incorrect ov prefix answer: " + answer);
        }
        return Boolean.TRUE;
    }
}
