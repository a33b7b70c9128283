/*
 * Static helper for Material text fields; the private constructor keeps it from being
 * instantiated.
 */
package extensions;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Helpers for text input layouts.
 */
public final class TextInputLayoutExtensions {
    private TextInputLayoutExtensions() {
    }

    /** Shows the message as the field's error. */
    public static void showError(TextInputLayout layout, String message) {
        // Error display is turned on before the text is set, so the message shows even on a layout
        // that had errors switched off.
        layout.setErrorEnabled(true);
        layout.setError(message);
    }
}
