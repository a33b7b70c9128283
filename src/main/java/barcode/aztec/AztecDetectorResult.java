/*
 * Carries the Aztec detector's output: the sampled bit matrix and corner points, which are handed
 * up to DetectorResult, plus symbol-specific facts fixed at construction. AztecReader reads
 * getErrorsCorrected and adds it to the decoder's own count when it fills the ERRORS_CORRECTED
 * metadata, so this value covers only corrections made during detection.
 */
package barcode.aztec;

import barcode.ResultPoint;

import common.BitMatrix;
import common.DetectorResult;

/**
 * <p>Extends {@link DetectorResult} with more properties specific to the Aztec format.</p>
 */
public final class AztecDetectorResult extends DetectorResult {

    private final boolean compact;
    private final int dataBlocks;
    private final int layers;
    private final int errorsCorrected;

    public AztecDetectorResult(BitMatrix bits, ResultPoint[] points,
                               boolean compact, int dataBlocks, int layers, int errorsCorrected) {
        super(bits, points);
        this.compact = compact;
        this.dataBlocks = dataBlocks;
        this.layers = layers;
        this.errorsCorrected = errorsCorrected;
    }

    public boolean isCompact() {
        return compact;
    }

    public int getDataBlocks() {
        return dataBlocks;
    }

    public int getLayers() {
        return layers;
    }

    public int getErrorsCorrected() {
        return errorsCorrected;
    }
}
