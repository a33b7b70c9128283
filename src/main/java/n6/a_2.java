/*
 * Reads a code by resampling the region returned by k() on the image's a() into a fixed grid of 30
 * columns and 33 rows. The grid and the hints go to field a. a_2 wraps the outcome in a q tagged
 * Z5.a_2.MAXICODE, which carries the ERRORS_CORRECTED value and, when it is non-null,
 * ERROR_CORRECTION_LEVEL. b delegates to a with null hints.
 */
package n6;

import Z5.d_2;
import Z5.h_2;
import Z5.m_2;
import Z5.o_2;
import Z5.q;
import Z5.r_2;
import Z5.s_2;

import g6.b_2;
import g6.e_2;

import java.util.Map;

import o6.c_2;

/**
 * Decodes a MaxiCode from an image that contains only the code.
 */
public final class a_2 implements o_2 {

  /**
   * One shared empty array, passed as the third argument of every q that is built.
   */
  private static final s_2[] b = new s_2[0];

  private final c_2 a = new c_2();

  @Override
  public q b(Z5.c_2 image) throws m_2, h_2, d_2 {
    return a(image, null);
  }

  @Override
  public q a(Z5.c_2 image, Map hints) throws m_2, h_2, d_2 {
    b_2 bits = c(image.a());
    e_2 decoderResult = a.b(bits, hints);
    q result = new q(decoderResult.k(), decoderResult.g(), b, Z5.a_2.MAXICODE);
    result.h(r_2.ERRORS_CORRECTED, decoderResult.d());

    String ecLevel = decoderResult.b();
    if (ecLevel != null) {
      result.h(r_2.ERROR_CORRECTION_LEVEL, ecLevel);
    }

    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  private static b_2 c(b_2 image) throws m_2 {
    int[] enclosingRectangle = image.k();
    // A null rectangle throws the value returned by m_2.a().
    if (enclosingRectangle == null) {
      throw m_2.a();
    }

    // Array entries 0 to 3 are read as left, top, width and height.
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    b_2 bits = new b_2(30, 33); // Both grids have 30 columns and 33 rows
    for (int y = 0; y < 33; y++) {
      // Each row samples the middle of its band, clamped to height - 1. For height 66, row 5 gives
      // top + (330 + 33) / 33, which is top + 11.
      int iy = top + Math.min((y * height + height / 2) / 33, height - 1);
      for (int x = 0; x < 30; x++) {
        // odd rows are shifted by half a column
        int ix = left + Math.min((x * width + width / 2 + (y & 0x01) * width / 2) / 30, width - 1);
        // For width 60, column 0 samples left + 2 on odd rows, from (0 + 30 + 30) / 30, and left +
        // 1 on even rows.
        if (image.h(ix, iy)) {
          bits.s(x, y);
        }
      }
    }
    return bits;
  }

}
