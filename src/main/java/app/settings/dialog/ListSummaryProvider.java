/*
 * Builds a list preference's summary from the display entry that matches its stored value, with
 * each line break replaced by a space.
 */
package app.settings.dialog;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

public class ListSummaryProvider implements Preference.SummaryProvider {
    @Override // androidx.preference.Preference.SummaryProvider
    public CharSequence provideSummary(Preference preference) {
        return getSummary((ListPreference) preference);
    }

    public CharSequence getSummary(ListPreference listPreference) {
        int index;
        index = listPreference.findIndexOfValue(listPreference.getValue());
        // A value not found among the entry values yields a null summary.
        if (index < 0) {
            return null;
        }
        return ((String) listPreference.getEntries()[index]).replace('\n', ' ');
    }
}
