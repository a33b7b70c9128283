package datamatrix;

import Z5.a_2;
import Z5.c_2;
import Z5.d_2;
import Z5.h_2;
import Z5.m_2;
import Z5.o_2;
import Z5.q;
import Z5.r_2;
import Z5.s_2;

import g6.BitMatrix;
import g6.e_2;
import g6.g_2;

import java.util.List;
import java.util.Map;

import k6.Decoder;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 */
public final class DataMatrixReader implements o_2 {

  /**
   * A zero-length array holds nothing that can change, so every pure-barcode result can share this
   * one instance.
   */
  private static final s_2[] emptyPoints = new s_2[0];

  private final Decoder decoder = new Decoder();

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded result
   */
  @Override
  public q b(c_2 image) throws d_2, h_2, m_2 {
    return a(image, null);
  }

  @Override
  public q a(c_2 image, Map hints)
      throws d_2, h_2, m_2 {

    e_2 decoderResult;
    s_2[] points;
    // The PURE_BARCODE hint skips the detector and samples the image as an unrotated grid. No
    // corner points are found on this path, so the result carries no points.
    if (hints != null && hints.containsKey(Z5.e_2.PURE_BARCODE)) {
      BitMatrix bits = extractPureBits(image.a());
      decoderResult = decoder.b(bits);
      points = emptyPoints;
    } else {
      g_2 detectorResult = new l6.a_2(image.a()).b();
      decoderResult = decoder.b(detectorResult.a());
      points = detectorResult.b();
    }

    q result = new q(
        decoderResult.k(),
        decoderResult.g(),
        points,
        a_2.DATA_MATRIX);

    List byteSegments = decoderResult.a();
    if (byteSegments != null) {
      result.h(r_2.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.b();
    if (ecLevel != null) {
      result.h(r_2.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    result.h(r_2.ERRORS_CORRECTED, decoderResult.d());
    // The symbology identifier is "]d" followed by whatever decoderResult.j() returns.
    result.h(r_2.SYMBOLOGY_IDENTIFIER, "]d" + decoderResult.j());

    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it.
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws m_2 {

    int[] leftTopBlack = image.n();
    int[] rightBottomBlack = image.j();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw m_2.a();
    }

    // The module size is taken from the first black run at the top-left corner, so the image must
    // start with a whole black module there.
    int moduleSize = computeModuleSize(leftTopBlack, image);

    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];

    // These counts give the symbol size in modules. For example, black spanning columns 10..49
    // with moduleSize 4 gives (49 - 10 + 1) / 4 = 10. Integer division drops a partial module, and
    // a box narrower than one module gives 0, which is rejected below.
    int matrixWidth = (right - left + 1) / moduleSize;
    int matrixHeight = (bottom - top + 1) / moduleSize;
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw m_2.a();
    }

    // Push in the "border" by half the module width so that we start
    // sampling in the middle of the module.
    int nudge = moduleSize / 2;
    top += nudge;
    left += nudge;

    // Now just read off the bits
    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      int iOffset = top + y * moduleSize;
      for (int x = 0; x < matrixWidth; x++) {
        if (image.h(left + x * moduleSize, iOffset)) {
          bits.s(x, y);
        }
      }
    }
    return bits;
  }

  /**
   * Measures the width of the black run starting at the top-left black pixel, scanning right along
   * that row. It throws if the run reaches the right edge of the image or has zero length.
   */
  private static int computeModuleSize(int[] leftTopBlack, BitMatrix image)
      throws m_2 {
    int width = image.o();
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    while (x < width && image.h(x, y)) {
      x++;
    }
    if (x == width) {
      throw m_2.a();
    }

    int moduleSize = x - leftTopBlack[0];
    if (moduleSize == 0) {
      throw m_2.a();
    }
    return moduleSize;
  }

}
