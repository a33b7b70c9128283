/*
 * Locale.US keeps the '.' separator whatever the phone's locale, so format(3.14159, 2) gives
 * "3.14"; the Float overload widens to Double first.
 */
package app.navigation

import java.util.Locale

/** Formats numbers for form fields and summaries with a fixed count of decimals and a '.' separator. */
object NumberFormatter {
    @JvmStatic
    fun format(value: Double, decimals: Int): String = String.format(Locale.US, "%.${decimals}f", value)

    @JvmStatic
    fun format(value: Float, decimals: Int): String = format(value.toDouble(), decimals)
}
