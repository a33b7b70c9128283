/*
 * Builds the QR bitmap lazily: the side is computed from the display when generate is called, but
 * encoding and drawing wait until the Single is subscribed and run on the subscriber's thread. An
 * encoding exception reaches the subscriber as an error.
 */
package qr;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.reactivex.rxjava3.core.Single;

/**
 * Draws a QR code of the text, as wide as three quarters of the display's shorter side.
 */
public final class QrBitmapGenerator {
    private QrBitmapGenerator() {
    }

    public static Single<Bitmap> generate(Display display, String text) {
        Point size = new Point();
        display.getSize(size);
        // Example: a 1080 × 1920 display gives 1080 * 3 / 4 = 810 pixels; the side never drops
        // below 64.
        int side = Math.max(Math.min(size.x, size.y) * 3 / 4, 64);
        return Single.fromCallable(() -> {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < side; x++) {
                for (int y = 0; y < side; y++) {
                    // Each pixel is set one by one from the matrix, black for set modules and
                    // white for the rest.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        });
    }
}
