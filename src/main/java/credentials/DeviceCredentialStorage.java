/*
 * Keeps an in-memory address-to-key map that load fills from a private preferences file and save
 * writes back; get, add, update and remove touch only the map until save. load must run before the
 * map reflects stored entries, and the loaded flag records that it has.
 */
package credentials;

import android.content.Context;
import android.content.SharedPreferences;

import addressbook.AddressBook;
import addressbook.AddressEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The addresses of hidden devices with their encryption keys, kept in the app's shared preferences
 * ("device_credentials": address -> key). The address inputs suggest from it.
 */
public class DeviceCredentialStorage implements AddressBook {
    private static final String PREFERENCES = "device_credentials";

    private final Context context;
    /**
     * Insertion order is kept, so getAddresses lists addresses in the order they were first put;
     * putting an existing address again replaces its key without moving it.
     */
    private final Map<String, String> keys = new LinkedHashMap<>();
    private boolean loaded;

    public DeviceCredentialStorage(Context context) {
        this.context = context;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        keys.clear();
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            // String.valueOf turns any non-string stored value into text.
            keys.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        loaded = true;
    }

    /** Writes every credential, dropping those removed since the last save. */
    public void save() {
        // Clearing the editor first makes the file hold exactly the map after apply, which writes
        // to disk asynchronously.
        SharedPreferences.Editor editor = preferences().edit().clear();
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public AddressEntry get(String address) {
        String key = keys.get(address);
        return key == null ? null : new AddressEntry(address, key);
    }

    public void add(AddressEntry credential) {
        keys.put(credential.getAddress(), credential.getKey());
    }

    public void update(String address, String key) {
        keys.put(address, key);
    }

    public void remove(String address) {
        keys.remove(address);
    }

    @Override
    public List<String> getAddresses() {
        // A copy, so callers changing it leave the map alone.
        return new ArrayList<>(keys.keySet());
    }

    @Override
    public AddressEntry findByAddress(String address) {
        return get(address);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
