/*
 * Builds the "om" command, sending "om1" or "om0" depending on isFly, and accepts any reply that
 * starts with "om".
 */
package app.command;

import app.command2.StringCommand;

public class OmCommand extends StringCommand {
    public OmCommand(boolean isFly) {
        super("om" + (isFly ? 1 : 0));
    }

    @Override
    protected Object transform(Object answer) {
        return this.validate((String) answer);
    }

    protected Boolean validate(String answer) {
        // The check is prefix-only, so "om1" or "omX" also pass; a non-matching reply throws
        // instead of returning false.
        if (!answer.startsWith("om")) {
            throw new IllegalArgumentException("Incorrect om cmd prefix");
        }
        return Boolean.TRUE;
    }
}
