/*
 * Relay switch command that starts as "sr0" and is rewritten by setState before sending. Its
 * answer maps to true when the trimmed reply starts with "sr" and to false for any other reply,
 * without failing.
 */
package app.command;

import app.command2.StringCommand;

import io.reactivex.rxjava3.core.Single;

/**
 * Sets the relay: "sr1" switches it on, "sr0" off (the relay command 'sr' the broadcasts carry
 * too). The device acknowledges with "sr"; the answer is true when it did.
 */
public class CommandRequest extends StringCommand {
    public CommandRequest() {
        super("sr0");
    }

    public void setState(boolean state) {
        setCommandString("sr" + (state ? 1 : 0));
    }

    public Single<Object> response() {
        return getObservable();
    }

    @Override
    protected Object transform(Object answer) {
        return ((String) answer).trim().startsWith("sr");
    }
}
