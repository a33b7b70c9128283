/*
 * Represents a text span as one long, with start in the high 32 bits and end in the low 32, so
 * ranges pass around unboxed. The static methods take the packed long directly. A TextRange object
 * only wraps it, through box, for equals, hashCode and toString. Start may exceed end, and getMin
 * and getMax give the ordered bounds.
 */
package ui.text;

import internal.DefaultConstructorMarker;

public final class TextRange {
    /**
     * collapsed(0) packs start 0 and end 0, so ZERO is 0L.
     */
    private static final long ZERO = TextRangeKt.collapsed(0);

    private final long packed;

    private TextRange(long packed) {
        this.packed = packed;
    }

    public static final long getZero() {
        return ZERO;
    }

    public static final TextRange box(long packed) {
        return new TextRange(packed);
    }

    public static long create(long packed) {
        return packed;
    }

    /**
     * Only a boxed TextRange can match, so a raw Long with the same bits compares unequal.
     */
    public static boolean equals(long packed, Object other) {
        if (!(other instanceof TextRange)) {
            return false;
        }
        return packed == ((TextRange) other).getPacked();
    }

    public static final boolean isSame(long packed, long other) {
        return packed == other;
    }

    /**
     * Returns true if start and end are on the same position.
     * */
    public static final boolean isCollapsed(long packed) {
        // For example, packed (3, 3) is collapsed and (3, 7) is not.
        return getStart(packed) == getEnd(packed);
    }

    // The end offset is stored in the low 32 bits.
    public static final int getEnd(long packed) {
        return (int)(packed & 0xFFFFFFFFL);
    }

    public static final int getMax(long packed) {
        // For a reversed range (7, 3) this returns 7, while getMin returns 3.
        return Math.max(getStart(packed), getEnd(packed));
    }

    public static final int getMin(long packed) {
        return Math.min(getStart(packed), getEnd(packed));
    }

    // The start offset is stored in the high 32 bits.
    public static final int getStart(long packed) {
        return (int)(packed >> 32);
    }

    public static int hashCode(long packed) {
        return Long.valueOf(packed).hashCode();
    }

    public static String toString(long packed) {
        // For example, packed (3, 7) prints TextRange(3, 7).
        StringBuilder sb = new StringBuilder();
        sb.append("TextRange");
        sb.append("(");
        sb.append(getStart(packed));
        sb.append(", ");
        sb.append(getEnd(packed));
        sb.append(')');
        return sb.toString();
    }

    /**
     * Companion object holding the zero value.
     * */
    public static final Companion Companion = new Companion(null);

    @Override
    public boolean equals(Object other) {
        return equals(packed, other);
    }

    @Override
    public int hashCode() {
        return TextRange.hashCode(packed);
    }

    public final long getPacked() {
        return packed;
    }

    @Override
    public String toString() {
        return toString(packed);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            // The marker argument is ignored and only routes to the private constructor.
            this();
        }

        private Companion() {}

        /**
         * Represents an empty text range.
         * */
        public final long getZero() {
            return TextRange.getZero();
        }
    }
}
