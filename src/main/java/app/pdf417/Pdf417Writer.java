/*
 * Encodes text as a PDF417 symbol into a BitMatrix. Hints set compaction, margin, error-correction
 * level, charset and auto ECI, and otherwise the defaults are margin 30, level 2 and no auto ECI.
 * encodeMatrix turns the symbol a quarter so its shape matches the requested box and picks the
 * largest whole scale that fits. renderMatrix then copies the modules into a matrix padded by the
 * margin on every side.
 */
package app.pdf417;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;

import common.BitMatrix;

import encoder.Compaction;
import encoder.Pdf417Encoder;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders a PDF417 code as a {@code BitMatrix}.
 */
public final class Pdf417Writer implements Writer {

  private static BitMatrix renderMatrix(byte[][] bitMatrix, int margin) {
    // Each side gets the margin; a 100-by-40 module matrix with margin 30 becomes 160 by 100.
    BitMatrix result = new BitMatrix(bitMatrix[0].length + (margin << 1), bitMatrix.length + (margin << 1));
    result.clear();
    // The first input row lands at height - margin - 1 and later rows move upward, so the image is
    // flipped vertically inside the margin.
    for (int y = result.getHeight() - margin - 1, yBit = 0; yBit < bitMatrix.length; y--, yBit++) {
      byte[] bitMatrixY = bitMatrix[yBit];
      for (int xBit = 0; xBit < bitMatrix[0].length; xBit++) {
        if (bitMatrixY[xBit] == 1) {
          result.set(xBit + margin, y);
        }
      }
    }
    return result;
  }

  private static BitMatrix encodeMatrix(Pdf417Encoder encoder,
                                        String contents,
                                        int errorCorrectionLevel,
                                        int width,
                                        int height,
                                        int margin,
                                        boolean autoECI) {
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel, autoECI);
    // The two factors keep a 1:4 ratio here and again in the rescale below.
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // Rotates when the requested box and the symbol disagree in orientation. For width 200, height
    // 400 and a symbol 10 rows by 50 columns, height > width is true and 50 < 10 is false, so the
    // symbol is turned.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotate(originalScale);
      rotated = true;
    }
    // Integer division. Width 300 over 50 columns gives 6, and height 100 over 40 rows gives 2, so
    // the scale is 2. A box smaller than the symbol gives 0 and keeps scale 1.
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    int scale = Math.min(scaleX, scaleY);
    if (scale > 1) {
      // The encoder renders the larger scale in its own orientation, so the same rotation has to
      // be applied again.
      byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      if (rotated) {
        scaledMatrix = rotate(scaledMatrix);
      }
      return renderMatrix(scaledMatrix, margin);
    }
    return renderMatrix(originalScale, margin);
  }

  private static byte[][] rotate(byte[][] array) {
    // Row i becomes column length - i - 1, which turns the matrix a quarter clockwise; a 2-by-3
    // input becomes 3-by-2.
    byte[][] temp = new byte[array[0].length][array.length];
    for (int i = 0; i < array.length; i++) {
      int col = array.length - i - 1;
      for (int j = 0; j < array[0].length; j++) {
        temp[j][col] = array[i][j];
      }
    }
    return temp;
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map hints) {

    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    Pdf417Encoder encoder = new Pdf417Encoder();
    int margin = 30;
    int errorCorrectionLevel = 2;
    boolean autoECI = false;

    if (hints != null) {

      // Hint values are read through toString, so a Boolean or its text form both work.
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.parseBoolean(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }

      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        // Compaction.valueOf throws IllegalArgumentException for a name that is not a constant.
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }

      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // this hint always ends in a NullPointerException
        android.support.v4.media.session.b_2.a(hints.get(EncodeHintType.PDF417_DIMENSIONS));
        throw null;
      }

      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // parseInt throws NumberFormatException for a value that is not an integer; the same holds
        // for the error-correction hint.
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }

      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }

      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Charset.forName throws for an unknown or unsupported name.
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }

      if (hints.containsKey(EncodeHintType.PDF417_AUTO_ECI)) {
        autoECI = Boolean.parseBoolean(hints.get(EncodeHintType.PDF417_AUTO_ECI).toString());
      }

    }
    return encodeMatrix(encoder, contents, errorCorrectionLevel, width, height, margin, autoECI);
  }

}
