/*
 * Builds the "to" command with the seconds appended, and reads the answer as an acknowledgement.
 */
package settings;

import app.command2.StringCommand;

import io.reactivex.rxjava3.core.Single;

/**
 * Sets the ADM33 link timeout in seconds: "to" and the seconds.
 */
public final class SetTimeoutCommand extends StringCommand {
    public SetTimeoutCommand(int seconds) {
        super("to" + seconds);
    }

    public Single<Object> response() {
        return getObservable();
    }

    /** The device acknowledges with the command's own two letters; true when it did. */
    @Override
    protected Object transform(Object answer) {
        // A timeout of 120 sends "to120". The answer only needs to start with "to" after trimming,
        // so the echoed number is not checked.
        return ((String) answer).trim().startsWith(getCommandString().substring(0, 2));
    }
}
