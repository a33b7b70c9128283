/*
 * Builds the "af" command string from a boolean and reads the device's answer as a yes-or-no
 * acknowledgement.
 */
package settings;

import app.command2.StringCommand;

import io.reactivex.rxjava3.core.Single;

/**
 * Sets the ADM33 flag: "af1" sets it, "af0" clears it.
 */
public final class SetAdm33FlagCommand extends StringCommand {
    public SetAdm33FlagCommand(boolean flag) {
        super("af" + (flag ? 1 : 0));
    }

    public Single<Object> response() {
        return getObservable();
    }

    /** The device acknowledges with the command's own two letters; true when it did. */
    @Override
    protected Object transform(Object answer) {
        // For "af1", substring(0, 2) is "af", so an answer of " af1\r\n" trims to "af1" and gives
        // true; the digit after the two letters is not compared.
        return ((String) answer).trim().startsWith(getCommandString().substring(0, 2));
    }
}
