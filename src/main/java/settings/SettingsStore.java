package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class SettingsStore {
    private final SharedPreferences preferences;

    public SettingsStore(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
