/*
 * Builds the "am" command from a mode and a flag and reports whether the device's reply echoes its
 * prefix.
 */
package device;

import app.command2.StringCommand;

import io.reactivex.rxjava3.core.Single;

/**
 * Sets the ADM34 mode: "am" with the mode and the persistent flag ("am1,1").
 */
public final class SetAdm34ModeCommand extends StringCommand {
    public SetAdm34ModeCommand(int mode, boolean persistent) {
        // Mode 2, not persistent, gives "am2,0".
        super("am" + mode + "," + (persistent ? 1 : 0));
    }

    public Single<Object> response() {
        return getObservable();
    }

    /** The device acknowledges with the command's own two letters; true when it did. */
    @Override
    protected Object transform(Object answer) {
        // The prefix is always "am", so any reply beginning with it counts, whatever follows.
        return ((String) answer).trim().startsWith(getCommandString().substring(0, 2));
    }
}
