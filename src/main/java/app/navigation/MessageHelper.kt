/*
 * Sets a TextInputLayout's error text from a string resource, resolved through the layout's own
 * context.
 */
package app.navigation

import com.google.android.material.textfield.TextInputLayout

/** Shows a message under a form field. */
object MessageHelper {
    @JvmStatic
    fun showFieldError(layout: TextInputLayout, messageRes: Int) {
        layout.error = layout.context.getString(messageRes)
    }
}
