/*
 * Builds a "first..second" summary for a DoubleNumberPreference, optionally followed by a unit.
 * Decimal mode shows the stored hundredths with two decimals.
 */
package app.settings.dialog;

import androidx.preference.Preference;

import com.telmefen.uicommon.custom_preferences.DoubleNumberPreference;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/*
 * Provides summary text to display for a DoubleNumberPreference
 */

public class DoubleRangeSummaryProvider implements Preference.SummaryProvider {

    private final String unitSuffix;
    private final boolean decimal;

    /**
     * A null unit adds no suffix; any other unit is set off by one space.
     */
    private DoubleRangeSummaryProvider(String unit, boolean decimal) {
        this.decimal = decimal;
        if (unit == null) {
            unitSuffix = "";
            return;
        }

        unitSuffix = " " + unit;
    }

    public static DoubleRangeSummaryProvider create(String unit, boolean decimal) {
        return new DoubleRangeSummaryProvider(unit, decimal);
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        DoubleNumberPreference pref = (DoubleNumberPreference) preference;
        return formatSummary(pref);
    }

    public CharSequence formatSummary(DoubleNumberPreference preference) {
        // For example, 150 and 2500 with unit "V" give "1.50..25.00 V", and in whole-number mode 3
        // and 7 give "3..7 V". The '.' separator is fixed so the locale does not change it.
        if (decimal) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            Float value1 = preference.getValue() / 100.0f;
            Float value2 = preference.getValue2() / 100.0f;
            return  new DecimalFormat("#0.00", symbols).format(value1)
                    + ".."
                    + new DecimalFormat("#0.00", symbols).format(value2)
                    + unitSuffix;

        } else {
            return preference.getValue().toString() + ".." + preference.getValue2().toString() + unitSuffix;
        }
    }
}
