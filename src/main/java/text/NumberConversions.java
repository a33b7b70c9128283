/*
 * Parses strings to Integer or Long in a radix checked by CharDigits.checkRadix. Empty input, a
 * lone sign, a non-digit or an out-of-range value returns null instead of throwing;
 * throwInvalidFormat is the throwing form. Both parsers build the value as a negative number,
 * because the negative range reaches one step further, and negate it at the end for non-negative
 * results.
 */
package text;

import kotlin.jvm.internal.Intrinsics;

abstract class NumberConversions extends PollCommand {
    public static final Void throwInvalidFormat(String input) {
        Intrinsics.checkNotNullParameter(input, "input");
        throw new NumberFormatException("Invalid number format: '" + input + '\'');
    }

    public static Integer toIntOrNull(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        return toIntOrNull(str, 10);
    }

    public static final Integer toIntOrNull(String str, int radix) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        CharDigits.checkRadix(radix);
        int length = str.length();
        if (length == 0) {
            return null;
        }
        int start = 0;
        char firstChar = str.charAt(0);
        boolean isNegative = false;
        int limit = -2147483647;
        // Any first character below '0' is treated as a possible sign. Only '+' and '-' are
        // accepted, and neither may be the whole string.
        if (Intrinsics.compare((int) firstChar, 48) < 0) {
            if (length == 1) {
                return null;
            }
            start = 1;
            if (firstChar == '-') {
                isNegative = true;
                limit = Integer.MIN_VALUE;
            } else if (firstChar != '+') {
                return null;
            }
        }
        // -Integer.MAX_VALUE / 36, safe to multiply by any radix; recomputed for the actual radix when passed
        int limitBeforeMul = -59652323;
        int result = 0;
        for (int i = start; i < length; i++) {
            int digit = CharDigits.digitOf(str.charAt(i), radix);
            if (digit < 0) {
                return null;
            }
            // The radix-specific limit is computed only once result first falls below the generic
            // bound. If result is still below it, multiplying would overflow. Example: for
            // "2147483648" in radix 10, limit/10 is -214748364 and result is exactly -214748364,
            // so it passes.
            if (result < limitBeforeMul) {
                if (limitBeforeMul != -59652323) {
                    return null;
                }
                limitBeforeMul = limit / radix;
                if (result < limitBeforeMul) {
                    return null;
                }
            }
            result *= radix;
            // Checks that subtracting the digit stays within limit. Continuing "2147483648":
            // result is -2147483640 and limit+8 is -2147483639, so null is returned. For
            // "-2147483648", limit is Integer.MIN_VALUE, the check passes and the result is
            // MIN_VALUE.
            if (result < limit + digit) {
                return null;
            }
            result -= digit;
        }
        // Positive input was capped at -Integer.MAX_VALUE, so negating result cannot overflow.
        return isNegative ? Integer.valueOf(result) : Integer.valueOf(-result);
    }

    public static Long toLongOrNull(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        return toLongOrNull(str, 10);
    }

    public static final Long toLongOrNull(String str, int radix) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        CharDigits.checkRadix(radix);
        int length = str.length();
        if (length == 0) {
            return null;
        }
        int start = 0;
        char firstChar = str.charAt(0);
        boolean isNegative = false;
        long limit = -9223372036854775807L;
        if (Intrinsics.compare((int) firstChar, 48) < 0) {
            if (length == 1) {
                return null;
            }
            start = 1;
            if (firstChar == '-') {
                isNegative = true;
                limit = Long.MIN_VALUE;
            } else if (firstChar != '+') {
                return null;
            }
        }
        // -Long.MAX_VALUE / 36, safe to multiply by any radix; recomputed for the actual radix when passed
        long limitBeforeMul = -256204778801521550L;
        long result = 0;
        for (int i = start; i < length; i++) {
            int digit = CharDigits.digitOf(str.charAt(i), radix);
            if (digit < 0) {
                return null;
            }
            // Same two-stage overflow guard as toIntOrNull, using Long bounds.
            if (result < limitBeforeMul) {
                if (limitBeforeMul != -256204778801521550L) {
                    return null;
                }
                limitBeforeMul = limit / radix;
                if (result < limitBeforeMul) {
                    return null;
                }
            }
            result *= radix;
            if (result < limit + digit) {
                return null;
            }
            result -= digit;
        }
        return isNegative ? Long.valueOf(result) : Long.valueOf(-result);
    }
}
