/*
 * Sends a PIN request with a mode and optional args and parses the reply into a pair of state and
 * value. The character at index 3 picks the state (0 or 1), and the text after the first "="
 * becomes the value, or "0" when there is none.
 */
package ussd.answers;

import java.util.List;
import java.util.ListIterator;

import app.command2.TimedCommand;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public class PinCommand extends TimedCommand {
    public static final Companion Companion = new Companion(null);
    private final int mode;

    public PinCommand(int mode) {
        super("PIN" + mode);
        this.mode = mode;
    }

    public PinCommand(int mode, String args) {
        super("PIN" + mode + " " + args);
        this.mode = mode;
    }

    @Override
    public Object transform(Object obj) {
        return parsePinAnswer((String) obj);
    }

    @Override
    public TimedCommand withCommand(String args) {
        return new PinCommand(this.mode, args);
    }

    protected Pair<Integer, String> parsePinAnswer(String preparedAnswerData) {
        // startsWith at index 3 tests the fourth character, so "PIN0=1234" takes this branch.
        // Split with limit 0 keeps trailing empty parts, which is why they are trimmed below.
        if (StringsKt.startsWith(preparedAnswerData, "0", 3, false)) {
            List<String> strings = new Regex("=").split(preparedAnswerData, 0);
            // drop the trailing empty parts
            List<String> trimmed = CollectionsKt.emptyList();
            ListIterator<String> iterator = strings.listIterator(strings.size());
            while (iterator.hasPrevious()) {
                if (iterator.previous().length() != 0) {
                    // After previous(), nextIndex() is the index of the element just returned, so
                    // take keeps everything up to the last non-empty part: "PIN0=12=" gives
                    // ["PIN0", "12"].
                    trimmed = CollectionsKt.take(strings, iterator.nextIndex() + 1);
                    break;
                }
            }
            String[] objSplit = trimmed.toArray(new String[0]);
            if (objSplit.length >= 2) {
                // Only the second part is used, so "PIN0=12=34" gives "12" and "PIN0=" falls back
                // to "0".
                preparedAnswerData = objSplit[1];
            } else {
                preparedAnswerData = "0";
            }
            return new Pair<>(0, preparedAnswerData);
        }
        // Any other fourth character, or a reply shorter than four characters, ends in
        // IllegalArgumentException.
        if (!StringsKt.startsWith(preparedAnswerData, "1", 3, false)) {
            throw new IllegalArgumentException("Pin command error, invalid answer: " + preparedAnswerData);
        }
        List<String> strings2 = new Regex("=").split(preparedAnswerData, 0);
        // drop the trailing empty parts
        List<String> trimmed2 = CollectionsKt.emptyList();
        ListIterator<String> iterator2 = strings2.listIterator(strings2.size());
        while (iterator2.hasPrevious()) {
            if (iterator2.previous().length() != 0) {
                trimmed2 = CollectionsKt.take(strings2, iterator2.nextIndex() + 1);
                break;
            }
        }
        String[] objSplit2 = trimmed2.toArray(new String[0]);
        if (objSplit2.length >= 2) {
            preparedAnswerData = objSplit2[1];
        } else {
            preparedAnswerData = "0";
        }
        // For example, "PIN1=5678" returns (1, "5678").
        return new Pair<>(1, preparedAnswerData);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
