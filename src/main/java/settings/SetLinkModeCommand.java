/*
 * Builds the "lm" command with the mode appended, and reads the answer as an acknowledgement.
 */
package settings;

import app.command2.StringCommand;

import io.reactivex.rxjava3.core.Single;

/**
 * Sets the ADM33 link mode: "lm" and the mode (0 or 1).
 */
public final class SetLinkModeCommand extends StringCommand {
    public SetLinkModeCommand(int mode) {
        super("lm" + mode);
    }

    public Single<Object> response() {
        return getObservable();
    }

    /** The device acknowledges with the command's own two letters; true when it did. */
    @Override
    protected Object transform(Object answer) {
        // Mode 1 sends "lm1". An answer that trims to "lm0" still gives true, because only the
        // first two letters are matched.
        return ((String) answer).trim().startsWith(getCommandString().substring(0, 2));
    }
}
