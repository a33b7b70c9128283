/*
 * Converts a string to Double, returning null for input Double.parseDouble would reject.
 * isValidDouble scans the text first, so most bad input is refused without the cost of an
 * exception being thrown and caught. It trims characters up to ' ', then accepts an optional sign,
 * then a decimal, hex, NaN or Infinity body, then an optional exponent and a trailing 'f' or 'd'.
 */
package text;

import kotlin.jvm.internal.Intrinsics;

abstract class PollCommand extends ParserBase {
    /**
     * Checks that the string, ignoring surrounding whitespace, has a decimal, hexadecimal,
     * NaN or Infinity format that Double.parseDouble accepts.
     */
    private static final boolean isValidDouble(String str) {
        int endIndex = str.length() - 1;
        int startIndex;
        // Skips leading characters with code up to ' ', the same set parseDouble trims. Text made
        // only of these is rejected.
        for (startIndex = 0; startIndex <= endIndex && str.charAt(startIndex) <= ' '; startIndex++) {
        }
        if (startIndex > endIndex) {
            return false;
        }
        for (; endIndex > startIndex && str.charAt(endIndex) <= ' '; endIndex--) {
        }
        if (str.charAt(startIndex) == '+' || str.charAt(startIndex) == '-') {
            startIndex++;
        }
        if (startIndex > endIndex) {
            return false;
        }
        boolean isHex;
        if (str.charAt(startIndex) == '0') {
            int nextIndex = startIndex + 1;
            if (nextIndex > endIndex) {
                // A lone "0", after any sign, is valid.
                return true;
            }
            // OR-ing with 0x20 folds 'X' into 'x', so both "0x" and "0X" start hex.
            if ((str.charAt(nextIndex) | 0x20) == 120) {
                startIndex += 2;
                int digitsEnd;
                for (digitsEnd = startIndex; digitsEnd <= endIndex; digitsEnd++) {
                    char ch = str.charAt(digitsEnd);
                    // Unsigned subtraction tests ranges: a character below '0' or 'a' wraps to a
                    // large value. The loop stops at the first character that is neither 0-9 nor
                    // a-f in either case.
                    if ((ch - 48 & 0xffff) >= 10 && ((ch | 0x20) - 97 & 0xffff) >= 6) {
                        break;
                    }
                }
                boolean hasIntegerDigits = startIndex != digitsEnd;
                if (digitsEnd <= endIndex) {
                    boolean hasFractionalDigits;
                    if (str.charAt(digitsEnd) == '.') {
                        digitsEnd++;
                        int fractionEnd;
                        for (fractionEnd = digitsEnd; fractionEnd <= endIndex; fractionEnd++) {
                            char ch = str.charAt(fractionEnd);
                            if ((ch - 48 & 0xffff) >= 10 && ((ch | 0x20) - 97 & 0xffff) >= 6) {
                                break;
                            }
                        }
                        hasFractionalDigits = digitsEnd != fractionEnd;
                        digitsEnd = fractionEnd;
                    } else {
                        hasFractionalDigits = false;
                    }
                    // A hex mantissa needs at least one digit on either side of the point; "0x.p1"
                    // is rejected.
                    if (hasIntegerDigits || hasFractionalDigits) {
                        startIndex = digitsEnd;
                    } else {
                        startIndex = -1;
                    }
                } else {
                    startIndex = -1;
                }
                // a hexadecimal number needs a binary exponent
                if (startIndex == -1 || startIndex > endIndex) {
                    return false;
                }
                isHex = true;
            } else {
                isHex = false;
            }
        } else {
            isHex = false;
        }
        if (!isHex) {
            int digitsEnd;
            for (digitsEnd = startIndex; digitsEnd <= endIndex && (str.charAt(digitsEnd) - 48 & 0xffff) < 10; digitsEnd++) {
            }
            boolean hasIntegerDigits = startIndex != digitsEnd;
            if (digitsEnd > endIndex) {
                startIndex = digitsEnd;
            } else {
                boolean hasFractionalDigits;
                if (str.charAt(digitsEnd) == '.') {
                    digitsEnd++;
                    for (startIndex = digitsEnd; startIndex <= endIndex && (str.charAt(startIndex) - 48 & 0xffff) < 10; startIndex++) {
                    }
                    hasFractionalDigits = digitsEnd != startIndex;
                } else {
                    startIndex = digitsEnd;
                    hasFractionalDigits = false;
                }
                // With no digits at all, the rest must be exactly "NaN" (3 characters) or
                // "Infinity" (8). For "-Infinity", startIndex is 1 and endIndex is 8, which equals
                // 1+7.
                if (!hasIntegerDigits && !hasFractionalDigits) {
                    String special;
                    if (endIndex == startIndex + 2) {
                        special = "NaN";
                    } else if (endIndex == startIndex + 7) {
                        special = "Infinity";
                    } else {
                        special = null;
                    }
                    if (special == null || StringSearch.indexOf(str, special, startIndex, false) != startIndex) {
                        startIndex = -1;
                    } else {
                        // Moving past endIndex makes the following check return true.
                        startIndex = endIndex + 1;
                    }
                }
            }
            if (startIndex == -1) {
                return false;
            }
            if (startIndex > endIndex) {
                return true;
            }
        }
        int exponentIndex = startIndex + 1;
        int exponentChar = str.charAt(startIndex) | 0x20;
        // Expects 'e' for decimal or 'p' for hex. Without one, only a single trailing 'f' or 'd'
        // on a decimal is accepted; "1.5f" returns true and "1.5x" false.
        if (exponentChar != (isHex ? 112 : 101)) {
            return !isHex && (exponentChar == 102 || exponentChar == 100) && exponentIndex > endIndex;
        }
        if (exponentIndex > endIndex) {
            return false;
        }
        // A sign after the exponent letter must still be followed by at least one character.
        if (str.charAt(exponentIndex) == '+' || str.charAt(exponentIndex) == '-') {
            exponentIndex = startIndex + 2;
            if (exponentIndex > endIndex) {
                return false;
            }
        }
        for (; exponentIndex <= endIndex && (str.charAt(exponentIndex) - 48 & 0xffff) < 10; exponentIndex++) {
        }
        if (exponentIndex > endIndex) {
            return true;
        }
        // One character left after the exponent digits is allowed only as an 'f' or 'd' suffix, as
        // in "2e5d".
        if (exponentIndex == endIndex) {
            int suffix = str.charAt(exponentIndex) | 0x20;
            return suffix == 102 || suffix == 100;
        }
        return false;
    }

    /**
     * The catch still maps any NumberFormatException from parseDouble to null for text that passed
     * the scan.
     */
    public static Double toDoubleOrNull(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        try {
            if (isValidDouble(str)) {
                return Double.valueOf(Double.parseDouble(str));
            }
        } catch (NumberFormatException e) {
        }
        return null;
    }
}
