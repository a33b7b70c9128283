/*
 * Finds a two-part finder pattern in a binarized image by matching run lengths along rows.
 * locateCorners finds the first row whose runs fit FIRST_RUN_PATTERN and follows that match
 * downward. SECOND_RUN_PATTERN is then searched from the right end of the first part's top row.
 * findCornerPoints packs both parts' corners into one eight-slot array, findPatterns repeats this
 * down the image, and detect retries on rotated copies. All methods are static and keep no shared
 * state.
 */
package detection;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class FinderDetector {
    /**
     * locateCorners' top-start, top-end, bottom-start and bottom-end land in slots 0, 4, 1, 5;
     * RIGHT_CORNER_ORDER puts the second part's in 6, 2, 7, 3, so slots 0 to 3 hold the outer
     * corners.
     */
    private static final int[] LEFT_CORNER_ORDER = {0, 4, 1, 5};
    private static final int[] RIGHT_CORNER_ORDER = {6, 2, 7, 3};
    /**
     * Relative run widths, starting with a set run and alternating; the first pattern sums to 17
     * modules and the second to 18.
     */
    private static final int[] FIRST_RUN_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] SECOND_RUN_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};
    /**
     * Tried in this order; detect stops at the first angle that yields any pattern.
     */
    private static final int[] ROTATION_ANGLES = {0, 180, 270, 90};

    private static BitMatrix rotateMatrix(BitMatrix image, int degree) {
        if (degree % 360 == 0) {
            return image; // does not need rotation
        }

        // Other angles rotate a clone, so the black matrix taken from the bitmap is left
        // unchanged.
        BitMatrix result = image.clone();
        result.rotate(degree);
        return result;
    }


    private static void assignAtIndices(ResultPoint[] to, ResultPoint[] from, int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            to[indices[i]] = from[i];
        }
    }

    private static List findPatterns(boolean multi, BitMatrix image) {
        List patterns = new ArrayList<>();
        int row = 0;
        int column = 0;
        boolean foundInRow = false;
        while (row < image.getHeight()) {
            // Scan rows
            ResultPoint[] start = findCornerPoints(image, row, column);
            // Slot 0 is the first part's top-left and slot 3 the second part's bottom-right, so
            // both being null means neither part was found from here.
            if (start[0] == null && start[3] == null) {
                // A miss with nothing found since the last jump ends the search, so a first empty
                // pass returns an empty list.
                if (!foundInRow) {
                    break;
                }
                foundInRow = false;

                // Skip below the patterns found so far
                for (ResultPoint[] pattern : (List<ResultPoint[]>) patterns) {
                    // Moves to the lowest bottom row of any pattern so far (slot 1 of the first
                    // part, slot 3 of the second), then five rows further, restarting at column 0.
                    if (pattern[1] != null) {
                        row = (int) Math.max(row, pattern[1].getY());
                    }
                    if (pattern[3] != null) {
                        row = Math.max(row, (int) pattern[3].getY());
                    }
                }

                row += 5;
                column = 0;
                continue;
            }

            patterns.add(start);
            // Single mode returns after the first pattern, even if only one of its two parts was
            // located.
            if (!multi) {
                break;
            }
            foundInRow = true;
            // Continue from the end of the found pattern
            if (start[2] != null) {
                // Resumes at the second part's top-right corner, or at the first part's when the
                // second is missing, so the next scan starts to its right on that row.
                column = (int) start[2].getX();
                row = (int) start[2].getY();
            } else {
                column = (int) start[4].getX();
                row = (int) start[4].getY();
            }
        }

        return patterns;
    }

    public static DetectionResult detect(BinaryBitmap img, Map hintMap, boolean multi) {
        BitMatrix image = img.getBlackMatrix();

        // Try each rotation until patterns are found
        for (int degree : ROTATION_ANGLES) {
            BitMatrix rotated = rotateMatrix(image, degree);
            List patterns = findPatterns(multi, rotated);

            if (!patterns.isEmpty()) {
                return new DetectionResult(rotated, patterns, degree);
            }
        }

        // With no match at any angle, this returns the unrotated matrix, an empty list and angle
        // 0.
        return new DetectionResult(
                image, new ArrayList<>(), 0
        );
    }

    /**
     * Run-length encodes row x from column start up to width y into rle, with even slots counting
     * set pixels and odd slots unset ones. It returns the column span of the first window that
     * matches pattern, or null.
     */
    private static int[] findRunRange(BitMatrix image, int start, int x, int y, int[] pattern, int[] rle) {
        // Init
        Arrays.fill(rle, 0, rle.length, 0);
        // Step back over at most three set pixels
        for (int i = 0; image.get(start, x) && start > 0 && i < 3; i++) {
            // Backing up over at most three set pixels lets a run that begins just left of start
            // be counted whole.
            start--;
        }

        int i = 0;
        int patternIndex = pattern.length;
        int originalStart = start;
        boolean isWhite = false;

        for (; start < y; start++) {
            boolean pixel = image.get(start, x);
            if (pixel != isWhite) {
                rle[i]++;
            } else {
                // Once every slot is filled and the colour changes, the window is scored. On a
                // miss it slides by two runs, so even slots still hold set pixels, and
                // originalStart moves past the dropped pair.
                if (i == patternIndex - 1) {
                    float score = patternScore(rle, pattern);
                    if (score < 0.42f) {
                        // Example: rle {16,2,2,2,2,2,2,6} starting at column 100 scores 0 and
                        // returns [100, 134].
                        return new int[]{originalStart, start};
                    }

                    originalStart += rle[0] + rle[1];
                    System.arraycopy(rle, 2, rle, 0, i - 1);
                    rle[i - 1] = 0;
                    rle[i] = 0;
                    i--;
                } else {
                    i++;
                }

                rle[i] = 1;
                isWhite = !isWhite;
            }
        }

        // A match that reaches the row's right edge is also accepted, ending at the last column.
        if (i == patternIndex - 1 && patternScore(rle, pattern) < 0.42f) {
            return new int[]{originalStart, start - 1};
        } else {
            return null;
        }
    }

    /**
     * Returns one part's top-start, top-end, bottom-start and bottom-end, all null unless the part
     * spans at least maxRunSize rows.
     */
    private static ResultPoint[] locateCorners(BitMatrix image, int y, int x, int start, int end, int maxRunSize, int[] pattern) {
        ResultPoint[] result = new ResultPoint[4];


        boolean found = false;
        int[] rle = new int[pattern.length];
        int xl = start;
        // Scan rows downward, then step back to the first matching row
        for (; xl < y; xl += 5) {
            // Probes every fifth row. On a hit it walks back up one row at a time while the row
            // above still matches, so xl ends at the topmost matching row.
            int[] right = findRunRange(image, end, xl, x, pattern, rle);
            if (right != null) {
                for (; xl > 0; xl--) {
                    int[] left = findRunRange(image, end, xl - 1, x, pattern, rle);
                    if (left == null) {
                        break;
                    }
                    right = left;
                }

                result[0] = new ResultPoint((float) right[0], (float) xl);
                result[1] = new ResultPoint((float) right[1], (float) xl);
                found = true;
                break;
            }
        }
        int stopRow = xl + 1;

        // Follow the pattern down while it stays in place
        if (found) {
            int yl = 0;
            int[] right = {(int) result[0].getX(), (int) result[1].getX()};
            for (; stopRow < y; stopRow++) {
                int[] left = findRunRange(image, right[0], stopRow, x, pattern, rle);
                // A row continues the part only if both ends moved by fewer than 5 columns. A miss
                // increments yl, and more than 25 consecutive misses stop the walk.
                if (left != null && Math.abs(right[0] - left[0]) < 5 && Math.abs(right[1] - left[1]) < 5) {
                    right = left;
                    yl = 0;
                } else if (yl > 5 * 5) {
                    break;
                } else {
                    yl++;
                }
            }

            // Steps back over the trailing misses to the last accepted row; for example, a break
            // after 26 misses at row 200 gives row 173.
            stopRow -= yl + 1;
            result[2] = new ResultPoint((float) right[0], (float) stopRow);
            result[3] = new ResultPoint((float) right[1], (float) stopRow);
        }

        // When nothing was found, xl has run past the image and stopRow minus xl is 1, below any
        // maxRunSize, so the result stays all null.
        if (stopRow - xl < maxRunSize) {
            Arrays.fill(result, null);
        }

        return result;
    }

    private static ResultPoint[] findCornerPoints(BitMatrix image, int startRow, int startColumn) {
        int y = image.getHeight();
        int x = image.getWidth();

        // Minimum height in rows
        int maxRunSize = 10;
        ResultPoint[] out = new ResultPoint[8];
        assignAtIndices(out, locateCorners(image, y, x, startRow, startColumn, maxRunSize, FIRST_RUN_PATTERN), LEFT_CORNER_ORDER);

        if (out[4] != null) {
            startColumn = (int) out[4].getX();
            startRow = (int) out[4].getY();
            if (out[5] != null) {
                // The second part must be at least half as tall as the first and never under 10
                // rows: a first part from row 40 to 100 gives 30.
                maxRunSize = (int) Math.max(((int) out[5].getY() - startRow) * 0.5f, 10);
            }
        }
        // If the first part was missing, the second search starts from the original row and column
        // with the 10-row minimum.
        assignAtIndices(out, locateCorners(image, y, x, startRow, startColumn, maxRunSize, SECOND_RUN_PATTERN), RIGHT_CORNER_ORDER);
        return out;
    }

    private static float patternScore(int[] rle, int[] pattern) {
        int len = rle.length;
        int sampledSum = 0;
        int rleSum = 0;
        for (int i = 0; i < len; i++) {
            sampledSum += pattern[i];
            rleSum += rle[i];
        }
        // Each module needs at least one pixel, so a window narrower than the pattern's module
        // count is rejected.
        if (rleSum < sampledSum) {
            return Float.POSITIVE_INFINITY;
        }

        float multi = rleSum / (float) sampledSum;
        // Any single run more than 0.8 module off rejects the window outright.
        float threshold = 0.8f * multi;
        float score = 0;
        for (int i = 0; i < len; i++) {
            int n = rle[i];
            float m = pattern[i] * multi;
            float bias = n > m ? n - m : m - n;
            if (bias > threshold) {
                return Float.POSITIVE_INFINITY;
            }

            score += bias;
        }

        // Gives the average deviation per pixel; for example, rle {17,2,2,2,2,2,1,6} gives 2/34,
        // about 0.06, under the 0.42 cut-off.
        return score / rleSum;
    }

}
