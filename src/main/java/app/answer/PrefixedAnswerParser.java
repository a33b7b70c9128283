package app.answer;

import app.command2.StringCommand;
import kotlin.text.StringsKt;

/**
 * This answer parser validates strings with the "fz" prefix. If the
 * payload is marked with ":1" the answer is considered false, otherwise
 * it is true.
 */
public final class PrefixedAnswerParser extends StringCommand {

    public PrefixedAnswerParser() {
        super("fz");
    }

    @Override
    protected Object transform(Object data) {
        // A non-String payload fails this cast with ClassCastException before any parsing, while a
        // null payload passes the cast and goes on to parseAnswer.
        return parseAnswer((String) data);
    }

    protected Boolean parseAnswer(String preparedAnswerData) {
        // Input that fails this check is rejected with the raw text in the message, so the result
        // is never a Boolean for it.
        if (!StringsKt.startsWith(preparedAnswerData, "fz", false)) {
            throw new IllegalArgumentException("Incorrect fz prefix answer: " + preparedAnswerData);
        }
        // ":1" marks a false answer
        return !StringsKt.contains(preparedAnswerData, ":1", false);
    }
}
