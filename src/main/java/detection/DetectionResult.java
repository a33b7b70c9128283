/*
 * Carries what FinderDetector.detect returns: the matrix that was searched (possibly a rotated
 * copy), a raw list of eight-slot ResultPoint corner arrays, and the rotation in degrees.
 */
package detection;

import java.util.List;

import com.google.zxing.common.BitMatrix;

public final class DetectionResult {
    private final BitMatrix bits;
    private final List patterns;
    private final int rotation;

    public DetectionResult(BitMatrix bits, List patterns, int rotation) {
        this.bits = bits;
        this.patterns = patterns;
        this.rotation = rotation;
    }

    public BitMatrix getBits() {
        return bits;
    }

    public List getPatterns() {
        return patterns;
    }

    public int getRotation() {
        return rotation;
    }
}
