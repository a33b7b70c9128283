package status;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The settings of the app's status screens, kept in the default shared preferences.
 */
public class StatusSettings {
    private final SharedPreferences preferences;

    public StatusSettings(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
