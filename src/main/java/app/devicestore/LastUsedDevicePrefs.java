/*
 * Stores and restores the last used device address in SharedPreferences, encoded through an
 * AddressCodec under one fixed key.
 */
package app.devicestore;

import android.content.SharedPreferences;

import app.codec.AddressCodec;
import app.device.DeviceFilter;
import app.prefs.AddressStore;

public class LastUsedDevicePrefs implements AddressStore {

    private final AddressCodec addressCodec;

    public LastUsedDevicePrefs(AddressCodec addressCodec) {
        this.addressCodec = addressCodec;
    }

    @Override
    public void saveAddress(SharedPreferences.Editor editor, String address, DeviceFilter filter) {
        if (address == null || address.isEmpty()) return;
        if (!filter.isAllowed(address)) {
            // An address the filter rejects clears any stored value, since putString with null
            // removes the key.
            editor.putString("hidden_device_last_used_address", null);
            return;
        }
        // Without a codec, or when encode yields null, nothing is written; the caller still has to
        // apply or commit the editor.
        if (addressCodec == null) return;
        final String encAddr = addressCodec.encode(address);
        if (encAddr != null) {
            editor.putString("hidden_device_last_used_address", encAddr);
        }
    }

    @Override
    public String loadAddress(SharedPreferences sp) {
        String encAddr = sp.getString("hidden_device_last_used_address", null);
        if (encAddr == null || addressCodec == null) return null;
        return addressCodec.decode(encAddr);
    }
}
