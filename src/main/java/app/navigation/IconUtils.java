/*
 * Static colour helper for drawables; the private constructor keeps it from being created.
 */
package app.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Icon helpers for toolbars.
 */
public final class IconUtils {
    private IconUtils() {
    }

    /**
     * Tints the drawable with the given colour resource.
     */
    public static void tint(Drawable drawable, int colorRes, Context context) {
        // Resolves colorRes through the given context, then tints this same drawable object in
        // place.
        drawable.setTint(ContextCompat.getColor(context, colorRes));
    }
}
