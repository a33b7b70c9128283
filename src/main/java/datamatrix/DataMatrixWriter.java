/*
 * Renders text as a Data Matrix BitMatrix. The public method checks its arguments, reads shape and
 * option hints, turns the contents into a codeword string, picks symbol info from that string's
 * length, then builds an e_2 from the result and calls its h() before passing it to placeData.
 * placeData copies each cell into a ByteMatrix while adding edge lines around every block of data,
 * and scaleMatrix enlarges that grid by a whole factor and centres it. No state is kept between
 * calls.
 */
package datamatrix;

import Z5.a_2;
import Z5.g_2;
import Z5.u_2;

import B6.ByteMatrix;
import g6.BitMatrix;

import java.nio.charset.Charset;
import java.util.Map;

import m6.e_2;
import m6.i_2;
import m6.j_2;
import m6.k_2;
import m6.l_2;
import m6.m_2;

/**
 * This object renders a Data Matrix code as a BitMatrix.
 */
public final class DataMatrixWriter implements u_2 {

  /**
   * When the DATA_MATRIX_COMPACT hint is true, k_2.h builds the codewords and the method returns
   * early, so FORCE_C40 is never read on that path; otherwise j_2.b builds them with forceC40.
   * Both paths then run the same steps from l_2.l to placeData.
   */
  @Override
  public BitMatrix a(String contents, a_2 format, int width, int height, Map hints) {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != a_2.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero is accepted for either side; scaleMatrix then falls back to the natural symbol size.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' +
                                             height);
    }

    // Try to get force shape & min / max size
    m_2 shape = m_2.FORCE_NONE;
    if (hints != null) {
      m_2 requestedShape = (m_2) hints.get(g_2.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      android.support.v4.media.session.b_2.a(hints.get(g_2.MIN_SIZE));
      android.support.v4.media.session.b_2.a(hints.get(g_2.MAX_SIZE));
      // Hint values go through toString and Boolean.parseBoolean, so a Boolean true and the text
      // "true" in any case both count, while any other value counts as false.
      if (hints.containsKey(g_2.DATA_MATRIX_COMPACT) && Boolean.parseBoolean(hints.get(g_2.DATA_MATRIX_COMPACT).toString())) {
        boolean gs1 = hints.containsKey(g_2.GS1_FORMAT) && Boolean.parseBoolean(hints.get(g_2.GS1_FORMAT).toString());
        Charset charset = null;
        if (hints.containsKey(g_2.CHARACTER_SET)) {
          // Charset.forName throws for an illegal or unsupported name; without the hint, null is
          // passed on as the charset.
          charset = Charset.forName(hints.get(g_2.CHARACTER_SET).toString());
        }
        String codewords = k_2.h(contents, charset, gs1 ? 29 : -1, shape);
        l_2 symbolInfo = l_2.l(codewords.length(), shape, null, null, true);
        String encodedCodewords = i_2.b(codewords, symbolInfo);
        e_2 placement = new e_2(encodedCodewords, symbolInfo.h(),
            symbolInfo.g());
        placement.h();
        return placeData(placement, symbolInfo, width, height);
      }
    }
    boolean forceC40 = false;
    if (hints != null) {
      if (hints.containsKey(g_2.FORCE_C40)) {
        String parseBoolean = hints.get(g_2.FORCE_C40).toString();
        if (Boolean.parseBoolean(parseBoolean)) {
          forceC40 = true;
        }
      }
    }
    String codewords = j_2.b(contents, shape,
        null, null, forceC40);
    l_2 symbolInfo = l_2.l(codewords.length(), shape, null, null, true);
    String encodedCodewords = i_2.b(codewords, symbolInfo);
    e_2 placement = new e_2(encodedCodewords, symbolInfo.h(),
        symbolInfo.g());
    placement.h();
    return placeData(placement, symbolInfo, width, height);
  }

  // This method renders the pixels that represent the data matrix data
  private static BitMatrix placeData(e_2 placement, l_2 symbolInfo, int width, int height) {
    int symbolWidth = symbolInfo.h();
    int symbolHeight = symbolInfo.g();

    ByteMatrix matrix = new ByteMatrix(symbolInfo.j(), symbolInfo.i());

    int matrixY = 0;

    // Each group of d data columns gains one cell on its left and one on its right, and each group
    // of e data rows gains one line above and one below. For example, symbolWidth 10 with d 10
    // gives 12 cells per row, and symbolHeight 10 with e 10 gives 12 rows.
    for (int y = 0; y < symbolHeight; y++) {
      // Fill the top edge with alternate 0 / 1
      int matrixX;
      if ((y % symbolInfo.e) == 0) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.j(); x++) {
          matrix.g(matrixX, matrixY, (x % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      matrixX = 0;
      for (int x = 0; x < symbolWidth; x++) {
        // Fill the left edge with full 1
        if ((x % symbolInfo.d) == 0) {
          matrix.g(matrixX, matrixY, true);
          matrixX++;
        }
        matrix.g(matrixX, matrixY, placement.e(x, y));
        matrixX++;
        // Fill the right edge with alternate 0 / 1
        if ((x % symbolInfo.d) == symbolInfo.d - 1) {
          // This cell alternates with the data row y, not matrixY, so it is true at y 0, 2, 4 and
          // so on.
          matrix.g(matrixX, matrixY, (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      // Fill the bottom edge with full 1
      if ((y % symbolInfo.e) == symbolInfo.e - 1) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.j(); x++) {
          matrix.g(matrixX, matrixY, true);
          matrixX++;
        }
        matrixY++;
      }
    }

    return scaleMatrix(matrix, width, height);
  }

  private static BitMatrix scaleMatrix(ByteMatrix matrix, int width, int height) {
    int matrixWidth = matrix.e();
    int matrixHeight = matrix.d();
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    // For a 12x12 matrix and a 100x50 request, scale is min(8, 4) = 4, leftPadding is (100 - 48) /
    // 2 = 26 and topPadding is (50 - 48) / 2 = 1.
    int scale = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
    int leftPadding = (outputWidth - (matrixWidth * scale)) / 2;
    int topPadding = (outputHeight - (matrixHeight * scale)) / 2;

    BitMatrix output;
    // remove padding if requested width and height are too small
    if (height < matrixHeight || width < matrixWidth) {
      output = new BitMatrix(matrixWidth, matrixHeight);
      topPadding = 0;
      leftPadding = 0;
    } else {
      output = new BitMatrix(width, height);
    }
    output.b();
    for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += scale) {
      for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += scale) {
        if (matrix.b(inputX, inputY) == 1) {
          output.t(outputX, outputY, scale, scale);
        }
      }
    }
    return output;
  }

}
