package p6;

import java.util.Arrays;
import java.util.Map;

import Z5.BarcodeFormat;
import Z5.ChecksumException;
import Z5.DecodeHintType;
import Z5.FormatException;
import Z5.NotFoundException;
import Z5.ReaderException;
import Z5.Result;
import Z5.ResultMetadataType;
import Z5.ResultPoint;
import Z5.ResultPointCallback;
import g6.BitArray;

/**
 * <p>Encapsulates functionality and implementation that is common to UPC and EAN families
 * of one-dimensional barcodes.</p>
 *
 */
public abstract class y_2 extends OneDReader {

    /**
     * Start/end guard pattern.
     */
    static final int[] d = {1, 1, 1};
    /**
     * Five runs of equal width.
     */
    static final int[] e = {1, 1, 1, 1, 1};
    /**
     * Six runs of equal width.
     */
    static final int[] f = {1, 1, 1, 1, 1, 1};

    /**
     * Each digit is four run widths that always add up to 7 modules, e.g. 3+2+1+1 for 0.
     */
    static final int[][] g = {
            {3, 2, 1, 1}, // 0
            {2, 2, 2, 1}, // 1
            {2, 1, 2, 2}, // 2
            {1, 4, 1, 1}, // 3
            {1, 1, 3, 2}, // 4
            {1, 2, 3, 1}, // 5
            {1, 1, 1, 4}, // 6
            {1, 3, 1, 2}, // 7
            {1, 2, 1, 3}, // 8
            {3, 1, 1, 2}  // 9
    };

    /**
     * Filled by the static block below. Entry i+10 holds entry i's runs in reverse, e.g. entry 10
     * is {1, 1, 2, 3}. A match index of 10 or more from j therefore means the reversed form of
     * digit index-10.
     */
    static final int[][] h = new int[20][];

    // The first ten entries are the digit patterns, the last ten the same patterns reversed.
    static {
        System.arraycopy(g, 0, h, 0, 10);
        for (int i = 10; i < 20; i++) {
            final int[] digit = g[i - 10];
            // A new array is built, so the rows of g are never altered.
            final int[] rs = new int[digit.length];
            for (int j = 0; j < digit.length; j++) {
                rs[j] = digit[digit.length - j - 1];
            }
            h[i] = rs;
        }
    }

    /**
     * Reused by every call to m and cleared at its start, so one instance must not decode two rows
     * at the same time.
     */
    private final StringBuilder a;
    private final UPCEANExtensionSupport b;
    private final EANManufacturerOrgSupport c;

    protected y_2() {
        a = new StringBuilder(20);
        b = new UPCEANExtensionSupport();
        c = new EANManufacturerOrgSupport();
    }

    /**
     * Decodes one digit by matching the counters recorded at the given offset against the patterns.
     */
    static int j(BitArray row,
                 int[] counters,
                 int rowOffset,
                 int[][] patterns) throws NotFoundException {
        f(row, rowOffset, counters);
        float bestVariance = 0.48f; // worst variance we'll accept
        int bestMatch = -1;
        int max = patterns.length;
        for (int i = 0; i < max; i++) {
            int[] pattern = patterns[i];
            float variance = e(counters, pattern, 0.7f);
            // Strict less-than: only variances below 0.48 count, and on a tie the lower pattern
            // index is kept.
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }
        // bestMatch stays -1 when no pattern came under the threshold.
        if (bestMatch >= 0) {
            return bestMatch;
        } else {
            throw NotFoundException.a();
        }
    }

    static int[] n(BitArray row,
                   int rowOffset,
                   boolean whiteFirst,
                   int[] pattern) throws NotFoundException {
        // Fresh counters on every call, so nothing carries over between searches.
        return o(row, rowOffset, whiteFirst, pattern, new int[pattern.length]);
    }

    /**
     * Searches the row for the given guard pattern.
     *
     * @param row        row to search
     * @param rowOffset  position to start the search from
     * @param whiteFirst whether the pattern starts with a white run
     * @param pattern    the guard pattern
     * @param counters   the pre-allocated counters
     * @return start/end offsets of the pattern
     * @throws NotFoundException if pattern cannot be found
     */
    private static int[] o(BitArray row,
                           int rowOffset,
                           boolean whiteFirst,
                           int[] pattern,
                           int[] counters) throws NotFoundException {
        int patternLength = pattern.length;
        int width = row.n();
        boolean isWhite = whiteFirst;
        rowOffset = whiteFirst ? row.m(rowOffset) : row.l(rowOffset);
        int counterPosition = 0;
        int patternStart = rowOffset;
        for (int x = rowOffset; x < width; x++) {
            // While this is true the current run grows. When it is false a run ends and the next
            // one starts with the other colour.
            if (row.j(x) ^ isWhite) {
                counters[counterPosition]++;
            } else {
                // All runs of the pattern are filled, so the window can be tested.
                if (counterPosition == patternLength - 1) {
                    float variance = e(counters, pattern, 0.7f);
                    if (variance < 0.48f) {
                        // The end offset x is the first pixel after the pattern.
                        return new int[]{patternStart, x};
                    }
                    // On a miss the window slides by two runs, one of each colour, so its first
                    // run keeps the pattern's starting colour. For example, counters {2, 3, 4}
                    // advance patternStart by 5 and become {4, 1, 0} after the reset below.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        // The row ended without a match. This is also the only way the loop in p ends without a
        // guard.
        throw NotFoundException.a();
    }

    /**
     * @param row row of black/white values to search
     * @return Start/end horizontal offset of guard pattern, as an array of two ints.
     * @throws NotFoundException if pattern cannot be found
     */
    static int[] p(BitArray row) throws NotFoundException {
        boolean more;
        int[] startRange;
        int[] counters = new int[d.length];
        int[] next = null;
        more = true;
        int nextStart = 0;
        while (more) {
            int[] pattern = d;
            Arrays.fill(counters, 0, pattern.length, 0);
            // Each retry resumes at the end of the last candidate, so the search only moves right.
            next = o(row, nextStart, false, pattern, counters);
            startRange = next;
            int start = startRange[0];
            nextStart = startRange[1];
            // Make sure there is a quiet zone at least as big as the start pattern before the barcode.
            // If this check would run off the left edge of the image, the search goes on.
            int quietStart = start - (nextStart - start);
            if (quietStart >= 0) {
                // Only this check can end the loop. For example, a guard spanning 10..13 is tested
                // against 7..10.
                more = !row.p(quietStart, start, false);
            }
        }
        return next;
    }

    /**
     * Computes the check digit for a sequence of digits.
     *
     * @param digits string of digits to check
     * @return check digit
     * @throws FormatException if the string is not composed of digits
     */
    static int r(CharSequence digits) throws FormatException {
        // Digits at odd positions counted from the right (last, third-last, …) are weighted 3, and
        // the others 1. For example, "12" gives 2*3+1 = 7, and (1000-7)%10 = 3. An empty input
        // gives 0.
        int sum = 0;
        int significceUnder10 = digits.length();
        for (int significceUnder101 = significceUnder10 - 1; significceUnder101 >= 0; significceUnder101 -= 2) {
            int digit = digits.charAt(significceUnder101) - '0';
            // Characters below '0' give negative values and are rejected here as well.
            if (digit < 0 || digit > 9) {
                throw FormatException.a();
            }
            sum += digit;
        }
        sum *= 3;
        for (int significceUnder101o = significceUnder10 - 2; significceUnder101o >= 0; significceUnder101o -= 2) {
            int digit = digits.charAt(significceUnder101o) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.a();
            }
            sum += digit;
        }
        // The result stays in 0..9 while sum is at most 1000.
        return (1000 - sum) % 10;
    }

    static boolean i(CharSequence s) throws FormatException {
        int length = s.length();
        // An empty string is reported as invalid rather than raising an exception.
        if (length == 0) {
            return false;
        }
        // Character.digit returns -1 for a non-digit, and that never equals a check digit from r.
        int check = Character.digit(s.charAt(length - 1), 10);
        return r(s.subSequence(0, length - 1)) == check;
    }


    @Override
    public Result c(int rowNumber,
                    BitArray row,
                    Map hints)
            throws ChecksumException, FormatException, NotFoundException {
        return m(rowNumber, row, p(row), hints);
    }

    /**
     * Validates the check digit of the decoded string.
     */
    boolean h(String s) throws FormatException {
        return i(s);
    }

    /**
     * Finds the end guard pattern starting at the given offset.
     */
    int[] k(BitArray row, int rowOffset) throws NotFoundException {
        return n(row, rowOffset, false, d);
    }

    /**
     * @param rowNumber row index into the image
     * @param row encoding of the row of the barcode image
     * @param startGuardRange start/end column where the opening start pattern was found
     * @return {@link Result} encapsulating the result of decoding a
     *         barcode in the row
     * @throws NotFoundException if decoding could not complete successfully
     * @throws ChecksumException if a format-specific checksum fails
     * @throws FormatException if content does not match expected pattern
     */
    public Result m(int rowNumber,
                    BitArray row,
                    int[] startGuardRange,
                    Map hints)
            throws ChecksumException, FormatException, NotFoundException {
        ResultPointCallback callback = hints == null ? null : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        if (callback != null) {
            callback.a(new ResultPoint((float) (startGuardRange[0] + startGuardRange[1]) / 2.0f, rowNumber));
        }
        final StringBuilder result = a;
        // The shared buffer must be emptied, or digits from the previous row would remain.
        result.setLength(0);

        final int middleRangeEndRow = l(row, startGuardRange, result);

        if (callback != null) {
            callback.a(new ResultPoint((float) middleRangeEndRow, rowNumber));
        }

        final int[] middleRange = k(row, middleRangeEndRow);
        if (callback != null) {
            callback.a(new ResultPoint((float) (middleRange[0] + middleRange[1]) / 2.0f, rowNumber));
        }
        int middleRangeEnd = middleRange[1];
        // The quiet zone after the end guard must be at least as wide as the guard and must lie
        // inside the row. For example, a guard at 95..98 needs 98..101 and a row wider than 101.
        final int end = middleRangeEnd + (middleRangeEnd - middleRange[0]);
        if (end >= row.n() || !row.p(middleRangeEnd, end, false)) {
            throw NotFoundException.a();
        }

        final String resultString = result.toString();
        // Too short a result is treated as a format error before the checksum is tried.
        if (resultString.length() < 8) {
            throw FormatException.a();
        }
        // h can be overridden, so subclasses decide how the check digit is validated.
        if (!h(resultString)) {
            throw ChecksumException.a();
        }

        // The reported points are the centres of the start and end guards.
        final float left = (float) (startGuardRange[1] + startGuardRange[0]) / 2.0f;
        final float right = (float) (middleRange[1] + middleRange[0]) / 2.0f;
        final BarcodeFormat format = q();
        final Result decodeResult = new Result(
                resultString,
                null, // no natural byte representation for these barcodes
                new ResultPoint[]{
                        new ResultPoint(left, rowNumber),
                        new ResultPoint(right, rowNumber),
                },
                format);
        // This stays 0 when no extension is read. With ALLOWED_EAN_EXTENSIONS set, such a result
        // passes only if the list contains 0.
        int extensionLength = 0;
        // Read an extension after the end guard if present
        try {
            final Result extensionResult = b.a(rowNumber, row, middleRange[1]);
            decodeResult.h(ResultMetadataType.UPC_EAN_EXTENSION, extensionResult.f());
            decodeResult.g(extensionResult.d());
            decodeResult.a(extensionResult.e());
            extensionLength = extensionResult.f().length();
        } catch (ReaderException continueReading) {
            // continue
        }

        final int[] allowedEANExtensions = hints == null ? null : (int[]) hints.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);
        if (allowedEANExtensions != null) {
            boolean valid = false;
            for (final int length : allowedEANExtensions) {
                if (extensionLength == length) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                throw NotFoundException.a();
            }
        }

        // The country lookup is done only for EAN-13 and UPC-A.
        if (format == BarcodeFormat.EAN_13 || format == BarcodeFormat.UPC_A) {
            final String countryID = c.c(resultString);
            if (countryID != null) {
                decodeResult.h(ResultMetadataType.POSSIBLE_COUNTRY, countryID);
            }
        }
        // This gives "]E4" for EAN-8 and "]E0" for every other format.
        final int symbologyIdmodifier = (format == BarcodeFormat.EAN_8 ? 4 : 0);
        decodeResult.h(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]E" + symbologyIdmodifier);

        return decodeResult;
    }

    /**
     * @return {@link BarcodeFormat} of the decoder
     */
    abstract BarcodeFormat q();

    /**
     * Subclasses override this to decode the portion of a barcode after the start
     * guard pattern.
     *
     * @param row row of black/white values to search
     * @param startRange start/end offset of start guard pattern
     * @param resultString {@link StringBuilder} to append decoded chars to
     * @return horizontal offset from which the end guard pattern is searched
     * @throws NotFoundException if decoding could not complete successfully
     */
    protected abstract int l(BitArray row,
                             int[] startRange,
                             StringBuilder resultString) throws NotFoundException;

}
