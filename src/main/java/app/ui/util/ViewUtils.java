/*
 * Static menu-item helper with no instances.
 */
package app.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

/**
 * Small view helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Disables the menu item for the given time, so taps in between do nothing.
     */
    public static void debounce(MenuItem item, long delayMs) {
        item.setEnabled(false);
        // The re-enable runs on the main thread after delayMs and enables the item regardless of
        // what else changed it in between.
        new Handler(Looper.getMainLooper()).postDelayed(() -> item.setEnabled(true), delayMs);
    }
}
