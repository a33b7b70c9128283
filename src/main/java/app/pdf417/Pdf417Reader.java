/*
 * Finds symbols with FinderDetector, then decodes each detected pattern with ScanningDecoder. The
 * decoder gets four of the pattern's eight points and a minimum and maximum width taken from those
 * points. Each decoded symbol becomes a Result carrying error-correction counts, orientation, a
 * symbology identifier and optional extra metadata. decode requests a single detection and returns
 * the first result, or throws NotFoundException when nothing decodes.
 */
package app.pdf417;

import barcode.BarcodeFormat;
import barcode.BinaryBitmap;
import barcode.ChecksumException;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;

import common.BaseFragment;

import decoder.ScanningDecoder;

import detection.DetectionResult;
import detection.FinderDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class Pdf417Reader implements Reader {

  /**
   * Shared zero-length array passed to toArray, so no new empty array is allocated for each call.
   */
  private static final Result[] EMPTY_RESULT_ARRAY = new Result[0];

  private static Result[] decodeAll(BinaryBitmap image, Map hints, boolean multiple)
      throws ChecksumException, FormatException, NotFoundException {
    List<Result> results = new ArrayList<>();
    DetectionResult detectorResult = FinderDetector.detect(image, hints, multiple);
    // Each pattern is an array of at least eight points. Points 4 to 7 go to the decoder, and all
    // eight feed the width bounds.
    for (ResultPoint[] points : (List<ResultPoint[]>) detectorResult.getPatterns()) {
      BaseFragment decoderResult = ScanningDecoder.decode(detectorResult.getBits(),
          points[4],
          points[5],
          points[6],
          points[7],
          minDistance(points),
          maxDistance(points));
      Result result = new Result(decoderResult.getText(),
          decoderResult.getRawBytes(),
          points,
          BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getEcLevel());
      result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoderResult.getErrorsCorrected());
      result.putMetadata(ResultMetadataType.ERASURES_CORRECTED, decoderResult.getErasures());
      // Extra metadata is attached only when the decoder produced it, so readers of the result
      // must expect that key to be missing.
      Pdf417Metadata pdf417Metadata = (Pdf417Metadata) decoderResult.getOther();
      if (pdf417Metadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417Metadata);
      }
      result.putMetadata(ResultMetadataType.ORIENTATION, detectorResult.getRotation());
      // The identifier is "]L" followed by the decoder modifier; a modifier of 2 gives "]L2".
      result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]L" + decoderResult.getSymbologyModifier());
      results.add(result);
    }
    return results.toArray(EMPTY_RESULT_ARRAY);
  }

  /**
   * Largest horizontal span over four point pairs. The pairs 6-2 and 7-3 are scaled by 17/18 in
   * integer math, so 36 becomes 34. A pair with a missing point counts as 0, so it never wins.
   */
  private static int maxDistance(ResultPoint[] points) {
    return Math.max(
        Math.max(
            distance(points[0], points[4]),
            distance(points[6], points[2]) * 17 / 18
        ),
        Math.max(
            distance(points[1], points[5]),
            distance(points[7], points[3]) * 17 / 18
        )
    );
  }

  private static int distance(ResultPoint a, ResultPoint b) {
    // Only the x coordinates matter, and the fraction is truncated.
    return a == null || b == null ? 0 : (int) Math.abs(a.getX() - b.getX());
  }

  /**
   * Smallest horizontal span over the same four pairs, with 6-2 and 7-3 scaled by 17/18. Spans 40,
   * 36, 42 and 38 give 40, 34, 42 and 35, so the result is 34.
   */
  private static int minDistance(ResultPoint[] points) {
    return Math.min(
        Math.min(
            distanceOrMax(points[0], points[4]),
            distanceOrMax(points[6], points[2]) * 17 / 18
        ),
        Math.min(
            distanceOrMax(points[1], points[5]),
            distanceOrMax(points[7], points[3]) * 17 / 18
        )
    );
  }

  private static int distanceOrMax(ResultPoint a, ResultPoint b) {
    // A missing point gives Integer.MAX_VALUE, so that pair does not lower the minimum.
    return a == null || b == null ? Integer.MAX_VALUE : (int) Math.abs(a.getX() - b.getX());
  }

  @Override
  public void reset() {
    // nothing needs to be reset
  }

  @Override
  public Result decode(BinaryBitmap image, Map hints)
      throws ChecksumException, FormatException, NotFoundException {
    Result[] result = decodeAll(image, hints, false);
    // Also covers a null first entry, not only an empty array.
    if (result.length == 0 || result[0] == null) {
      throw NotFoundException.getInstance();
    }
    return result[0];
  }

  @Override
  public Result decode(BinaryBitmap image)
      throws ChecksumException, FormatException, NotFoundException {
    // Decodes with no hints.
    return decode(image, null);
  }

}
