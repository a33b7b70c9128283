/*
 * Shows a NumberPreference's value followed by a space and the unit; for example, 5 with unit "s"
 * gives "5 s".
 */
package app.settings.dialog;

import android.content.Context;

import androidx.preference.Preference;

import com.telmefen.uicommon.custom_preferences.NumberPreference;

/**
 * Provides summary text to display for a {@link NumberPreference}
 */

public class NumberSummaryProvider implements Preference.SummaryProvider {

    private final String unit;

    public NumberSummaryProvider(Context context, String unit) {
        this.unit = unit;
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // The cast throws ClassCastException if this provider is attached to another preference
        // type.
        NumberPreference pref = (NumberPreference) preference;
        return formatSummary(pref);
    }

    public CharSequence formatSummary(NumberPreference preference) {
        return String.format("%d %s", preference.getValue(), unit);
    }
}
