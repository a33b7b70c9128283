/*
 * Shows a FloatPreference's stored hundredths as a two-decimal number, with an optional unit after
 * a space.
 */
package app.settings.dialog;

import androidx.preference.Preference;

import com.telmefen.uicommon.custom_preferences.FloatPreference;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/*
 * Provides summary text to display for a FloatPreference
 */

public class FloatSummaryProvider implements Preference.SummaryProvider {

    private final String unitSuffix;

    /**
     * A null unit leaves the suffix empty.
     */
    private FloatSummaryProvider(String unit) {
        if (unit == null) {
            unitSuffix = "";
            return;
        }

        unitSuffix = " " + unit;
    }

    public static FloatSummaryProvider create(String unit) {
        return new FloatSummaryProvider(unit);
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        FloatPreference pref = (FloatPreference) preference;
        return formatSummary(pref);
    }

    /**
     * The value is divided by 100 and formatted with a fixed '.' separator: 1234 with unit "V"
     * gives "12.34 V", and 5 gives "0.05 V".
     */
    public CharSequence formatSummary(FloatPreference preference) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        Float value = preference.getValue() / 100.0f;

        return new DecimalFormat("#0.00", symbols).format(value) + unitSuffix;
    }
}
