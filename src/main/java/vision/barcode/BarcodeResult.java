package vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Represents result of Barcode recognition
 */
public interface BarcodeResult {
    /**
     * Unlike getFormat, this is a separate value.
     */
    int getType();
    /**
     * Returns barcode format
     */
    int getFormat();
    /**
     * Decoded content of the barcode.
     */
    String getText();
    Rect getBoundingBox();
    /**
     * Returns the corner points of the recognized barcode
     */
    Point[] getCornerPoints();
}
