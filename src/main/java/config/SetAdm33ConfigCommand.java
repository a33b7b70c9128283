/*
 * Writes a WorkMode as "wm<mode>,<subMode>" and parses the echoed answer back into a WorkMode.
 */
package config;

import app.command2.StringCommand;
import app.model.WorkMode;

import io.reactivex.rxjava3.core.Single;

/**
 * Sets the work mode the ADM34 runs with the ADM33: "wm" with mode and sub mode ("wm0,1"). The
 * device answers with the work mode it holds now.
 */
public final class SetAdm33ConfigCommand extends StringCommand {
    public SetAdm33ConfigCommand(WorkMode workMode) {
        super("wm" + workMode.getMode() + "," + workMode.getSubMode());
    }

    public Single<Object> response() {
        return getObservable();
    }

    @Override
    protected Object transform(Object answer) {
        String text = ((String) answer).trim();
        if (!text.startsWith("wm")) {
            throw new IllegalArgumentException("Incorrect wm answer: " + text);
        }
        // "wm 2,3" becomes ["2","3"] and WorkMode(2,3); a missing sub mode throws
        // ArrayIndexOutOfBoundsException, a non-number NumberFormatException.
        String[] parts = text.substring(2).trim().split(",");
        return new WorkMode(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }
}
