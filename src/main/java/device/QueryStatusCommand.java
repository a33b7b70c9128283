/*
 * Sends "qs" and maps the answer to a Boolean.
 */
package device;

import app.command2.StringCommand;

import io.reactivex.rxjava3.core.Single;

/**
 * Asks the device for its status: "qs"; the answer "qs1" is true (ready), anything else false.
 */
public final class QueryStatusCommand extends StringCommand {
    public QueryStatusCommand() {
        super("qs");
    }

    public Single<Object> response() {
        return getObservable();
    }

    @Override
    protected Object transform(Object answer) {
        // Only surrounding whitespace is ignored: " qs1 " is true, "qs10" or "QS1" false.
        return ((String) answer).trim().equals("qs1");
    }
}
