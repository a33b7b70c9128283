/*
 * Decodes an Aztec symbol from a bitmap by running the detector on its black matrix and passing
 * the sampled bits to the decoder. If the first pass finds nothing or cannot decode, it retries
 * once with the detector's mirrored search. The corner points from the pass that succeeded go to
 * an optional point callback and into the Result. The metadata merges the decoder's output with
 * the detector's corrections. Checked reader exceptions leave through sneakyThrow, so decode
 * declares none.
 */
package barcode.aztec;

import barcode.BarcodeFormat;
import barcode.BinaryBitmap;
import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import common.DecoderResult;

import decoder.Decoder;

import detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class AztecReader implements Reader {

    /**
     * Locates and decodes an Aztec code in an image, trying the mirrored symbol if the first attempt fails.
     *
     * @return a {@link Result} representing the content encoded by the Aztec code
     */
    @Override
    public Result decode(BinaryBitmap image, Map hints) {
        try {
            Detector aztDetector = new Detector(image.getBlackMatrix());
            NotFoundException notFoundException = null;
            FormatException formatException = null;
            DecoderResult decoderResult = null;
            ResultPoint[] points = null;
            // These are declared outside the try so the second pass can overwrite the points and
            // counts left by a failed first pass.
            int detectorErrors = 0;
            try {
                AztecDetectorResult detectorResult = aztDetector.detect(false);
                points = detectorResult.getPoints();
                detectorErrors = detectorResult.getErrorsCorrected();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException e) {
                notFoundException = e;
            } catch (FormatException e) {
                formatException = e;
            }
            // A null decoderResult means the first pass threw, and only then does the mirrored
            // pass run.
            if (decoderResult == null) {
                try {
                    AztecDetectorResult detectorResult = aztDetector.detect(true);
                    points = detectorResult.getPoints();
                    detectorErrors = detectorResult.getErrorsCorrected();
                    decoderResult = new Decoder().decode(detectorResult);
                } catch (NotFoundException | FormatException e) {
                    // When both passes fail, the first pass's exception wins, with
                    // NotFoundException taking precedence over FormatException. The second pass's
                    // own exception is rethrown only when the first recorded neither.
                    if (notFoundException != null) {
                        throw notFoundException;
                    }
                    if (formatException != null) {
                        throw formatException;
                    }
                    throw e;
                }
            }

            if (hints != null) {
                ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
                if (rpcb != null) {
                    // points is non-null here because a decoderResult exists only after a detect
                    // call has succeeded.
                    for (ResultPoint point : points) {
                        rpcb.foundPossibleResultPoint(point);
                    }
                }
            }

            Result result = new Result(
                    decoderResult.getText(),
                    decoderResult.getRawBytes(),
                    decoderResult.getNumBits(),
                    points,
                    BarcodeFormat.AZTEC,
                    System.currentTimeMillis());

            List byteSegments = decoderResult.getByteSegments();
            if (byteSegments != null) {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
            }
            String ecLevel = decoderResult.getECLevel();
            if (ecLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }
            // The reported total adds the detector's corrections to the decoder's, so 2 and 5
            // report 7.
            int errorsCorrected = detectorErrors + decoderResult.getErrorsCorrected().intValue();
            result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, errorsCorrected);
            result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + decoderResult.getSymbologyModifier());
            return result;
        } catch (Throwable thrown) {
            // Every throwable, runtime errors included, is rethrown unchanged instead of wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Result decode(BinaryBitmap image) {
        return decode(image, null);
    }

    @Override
    public void reset() {
    }

    // Rethrows checked reader exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler does not ask for
        // checked exceptions to be declared. The method always throws; its return type only lets
        // callers write throw.
        throw (T) thrown;
    }

}
