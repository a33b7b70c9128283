/*
 * Helpers that build packed TextRange values. packChecked puts start in the high word and end in
 * the low word after checking that neither is negative. coerceIn clamps an existing range into
 * bounds.
 */
package ui.text;

import checks.Preconditions;

public abstract class TextRangeKt {

    /**
     * @return Returns a range collapsed to [index].
     * */
    public static final long collapsed(int index) {
        return packRange(index, index);
    }

    /**
     * @return Returns the range ([start], [end]).
     * */
    public static final long packRange(int start, int end) {
        return TextRange.create(packChecked(start, end));
    }

    /**
     * @return Returns the range with start and end coerced into [minimumValue, maximumValue].
     * */
    public static final long coerceIn(long $this$coerceIn, int minimumValue, int maximumValue) {
        int start = TextRange.getStart($this$coerceIn);
        if (start < minimumValue) {
            start = minimumValue;
        }
        if (start > maximumValue) {
            start = maximumValue;
        }
        // minimumValue is reused as the coerced end: it takes end when end reaches the lower bound
        // and is then capped at maximumValue. For example, (2, 10) clamped into [0, 5] gives (2,
        // 5).
        int end = TextRange.getEnd($this$coerceIn);
        if (end >= minimumValue) {
            minimumValue = end;
        }
        if (minimumValue > maximumValue) {
            minimumValue = maximumValue;
        }
        // An unchanged range is returned as is, without repacking.
        if (start == TextRange.getStart($this$coerceIn)) {
            if (minimumValue == TextRange.getEnd($this$coerceIn)) {
                return $this$coerceIn;
            }
        }
        return packRange(start, minimumValue);
    }

    private static final long packChecked(int start, int end) {
        boolean z = false;
        if (start >= 0 && end >= 0) {
            z = true;
        }
        if (!z) {
            Preconditions.fail("start and end cannot be negative. [start: " + start + ", end: " + end + ']');
        }
        // end is masked so its sign bits cannot spill into the start field; for example, (3, 7)
        // becomes 0x0000000300000007.
        return end & 0xFFFFFFFFL | (long) start << 32;
    }
}
