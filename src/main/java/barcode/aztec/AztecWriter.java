/*
 * Renders text as an Aztec symbol bitmap. encode reads optional hints for the character set,
 * error-correction percentage and layer count, the encoder builds the module matrix, and
 * scaleMatrix enlarges that matrix by a whole-number factor and centers it in the requested size.
 */
package barcode.aztec;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;

import common.BitMatrix;

import encoder.AztecCode;
import encoder.Encoder;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Aztec 2D code representation
 */
public final class AztecWriter implements Writer {

    private static BitMatrix encodeWithOptions(
            String contents,
            BarcodeFormat format,
            int width,
            int height,
            Charset charset,
            int eccPercent,
            int layers) {
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }

        AztecCode aztec = Encoder.encode(contents, eccPercent, layers, charset);
        return scaleMatrix(aztec, width, height);
    }

    private static BitMatrix scaleMatrix(AztecCode aztec, int width, int height) {
        BitMatrix code = aztec.getMatrix();
        if (code == null) {
            throw new IllegalStateException();
        }

        int inputWidth = code.getWidth();
        int inputHeight = code.getHeight();
        // The output is never smaller than the symbol, so a request for a tiny size yields the
        // unscaled matrix at factor 1.
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);

        // One uniform factor keeps modules square. For example, a 15x15 symbol scaled into 100x80
        // gives factor min(6, 5) = 5, left padding (100 - 75) / 2 = 12 and top padding (80 - 75) /
        // 2 = 2.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix scaledMatrix = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (code.get(inputX, inputY)) {
                    // Each dark module becomes a multiple-by-multiple block, while light modules
                    // and the padding stay unset.
                    scaledMatrix.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return scaledMatrix;
    }

    @Override
    public BitMatrix encode(String contents,
                                                 BarcodeFormat format,
                                                 int width,
                                                 int height,
                                                 Map hints) {
        // Default error correction percentage
        int eccPercent = 33;
        // Default layers
        int layers = 0;
        Charset charset = null;
        if (hints != null) {
            // Hint values are read through toString, so they may be given as strings or numbers.
            // Unparsable numbers throw NumberFormatException, and unknown charset names throw from
            // Charset.forName.
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }
        return encodeWithOptions(contents, format, width, height, charset, eccPercent, layers);
    }

}
