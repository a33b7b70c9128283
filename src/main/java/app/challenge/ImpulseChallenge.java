/*
 * Builds an IMPULSE timed command and turns its text reply into an ImpulseAnswer made of two
 * single digits. The command text is "IMPULSE " followed by the given arguments. transform casts
 * the prepared reply to a String and hands it to parseAnswer. parseAnswer only accepts a reply
 * that contains IMPULSE in any letter case and splits into exactly two parts at a comma.
 */
package app.challenge;

import app.command2.TimedCommand;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class ImpulseChallenge extends TimedCommand {
    public static final Companion Companion = new Companion(null);

    /** @noinspection SameParameterValue*/
    public ImpulseChallenge(String args, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // When the lowest bit of mask is set, args is replaced by an empty string, so the command
        // text becomes "IMPULSE ".
        this((mask & 1) != 0 ? "" : args);
    }

    public ImpulseChallenge(String args) {
        super("IMPULSE " + args);
    }

    @Override
    public Object transform(Object object) {
        return this.parseAnswer((String)object);
    }

    @Override
    public TimedCommand withCommand(String args) {
        return new ImpulseChallenge(null, 1, null);
    }

    protected ImpulseAnswer parseAnswer(String preparedAnswerData) {
        if (!StringsKt.contains(preparedAnswerData, "IMPULSE", true)) throw new IllegalArgumentException("Incorrect IMPULSE answer: " + preparedAnswerData);
        List list = StringsKt.split(preparedAnswerData, new String[]{","}, false, 0);
        if (list.size() != 2) {
            throw new IllegalArgumentException("Incorrect IMPULSE answer: " + preparedAnswerData);
        }
        // The digits are the last character before the comma and the first character after it. For
        // "IMPULSE 3,7" this gives 3 and 7. digitToInt throws on a non-digit, and last or first
        // throws on an empty side such as "IMPULSE 3,".
        int n = CharsKt.digitToInt(StringsKt.last((CharSequence)list.get(0)));
        int n2 = CharsKt.digitToInt(StringsKt.first((CharSequence)list.get(1)));
        ImpulseAnswer impulseAnswer = new ImpulseAnswer(n, n2);
        return impulseAnswer;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
