/*
 * Builds a slider preference's summary from its current value: the label whose entry value matches
 * it, or the raw number when entries are missing, followed by an optional unit text.
 */
package app.settings.dialog;

import androidx.preference.Preference;

import com.telmefen.uicommon.custom_preferences.SliderPreference;

public class SliderSummaryProvider implements Preference.SummaryProvider {
    private final String _id_units;

    /**
     * A null unit adds nothing; otherwise a space separates it, e.g. "ms" turns 250 into "250 ms".
     */
    private SliderSummaryProvider(String str) {
        if (str == null) {
            this._id_units = "";
            return;
        }
        this._id_units = " " + str;
    }

    public static SliderSummaryProvider of(String str) {
        return new SliderSummaryProvider(str);
    }

    @Override // androidx.preference.Preference.SummaryProvider
    public CharSequence provideSummary(Preference preference) {
        return getSummary((SliderPreference) preference);
    }

    public CharSequence getSummary(SliderPreference sliderPreference) {
        int value = sliderPreference.getValue();
        String[] entries = sliderPreference.getEntries();
        String[] entryValues = sliderPreference.getEntryValues();
        if (entries == null || entryValues == null) {
            return value + this._id_units;
        }
        int i = 0;
        // The loop keeps the last match and falls back to index 0, so an unmatched value shows the
        // first label; "N/A" appears only when that index is past the end of the labels.
        for (int i2 = 0; i2 < entryValues.length; i2++) {
            if (entryValues[i2].equals(String.valueOf(value))) {
                i = i2;
            }
        }
        return i < entries.length ? entries[i] + this._id_units : "N/A";
    }
}
