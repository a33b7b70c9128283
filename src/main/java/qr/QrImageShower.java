/*
 * Builds an ImageView for the bitmap and shows it as the whole content of a Material dialog.
 */
package qr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Shows a QR code in a dialog.
 */
public final class QrImageShower {
    private QrImageShower() {
    }

    public static void show(Activity activity, Bitmap bitmap) {
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        // The OK button has no listener, so pressing it only closes the dialog.
        new MaterialAlertDialogBuilder(activity).setView(image).setPositiveButton(android.R.string.ok, null).show();
    }
}
