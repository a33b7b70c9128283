/*
 * Reads and writes one preference key for the form's last address. restore gives "" when nothing
 * is saved, and save writes only into the editor passed in, so the caller must still apply or
 * commit it.
 */
package prefs;

import android.content.SharedPreferences;

import credentials.DeviceCredentialStorage;

/**
 * Keeps the address last used on a screen in that screen's preferences, so the form opens on it.
 * Only an address the credential storage still holds is saved.
 */
public class AddressPrefProcessor {
    private static final String LAST_ADDRESS = "last_address";

    public String restore(SharedPreferences preferences) {
        return preferences.getString(LAST_ADDRESS, "");
    }

    public void save(SharedPreferences.Editor editor, String address, DeviceCredentialStorage storage) {
        // A null address, or one the storage no longer holds, removes the key, so the form does
        // not open on a device whose credentials are gone.
        if (address != null && storage.get(address) != null) {
            editor.putString(LAST_ADDRESS, address);
        } else {
            editor.remove(LAST_ADDRESS);
        }
    }
}
