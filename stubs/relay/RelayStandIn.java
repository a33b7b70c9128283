/*
 * Records each LE advertisement the app starts and reports it started on the main looper. Tests
 * can then decode the recorded payloads for an address and key. A hidden device starts advertising
 * once a payload decodes to DISCOVER for its address and key.
 */
package relay;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Handler;
import android.os.Looper;

import admdevice.AdmDeviceStub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the phone's LE advertiser and the ADM relays and hidden devices that hear it
 * (a Robolectric shadow of BluetoothLeAdvertiser: use @Config(shadows = RelayStandIn.class)).
 * Each advertisement started is noted and reported started, as the radio does. A listener decodes
 * the manufacturer data ('N', model, protocol, 16 bytes AES/ECB under its key: 0xFE, time, sequence,
 * 2, command, parameter, address) with its own key and keeps what is meant for its address:
 *
 *   RelayStandIn.heard("C0:00:00:00:00:31", keyHex)  // ["ON", "DISCOVER", ...] in order
 *   RelayStandIn.hide(dev, keyHex)   // dev advertises only after a DISCOVER under that key
 *   RelayStandIn.clear()
 */
@Implements(BluetoothLeAdvertiser.class)
public class RelayStandIn extends ShadowBluetoothLeAdvertiser {
    private static final List<byte[]> ADVERTISEMENTS = new ArrayList<>();
    private static final Map<AdmDeviceStub, String> HIDDEN = new HashMap<>();

    @Implementation
    @Override
    protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
        super.startAdvertising(settings, data, callback);
        byte[] payload = data.getManufacturerSpecificData().valueAt(0);
        ADVERTISEMENTS.add(payload.clone()); // the radio sends a copy: the app may reuse its array
        // Every start is reported through onStartSuccess once the main looper runs. The real
        // advertiser can instead call onStartFailure, for example when the data is too large or
        // too many advertisers are active, and this stub never does.
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onStartSuccess(settings);
            for (Map.Entry<AdmDeviceStub, String> hidden : new ArrayList<>(HIDDEN.entrySet())) {
                if ("DISCOVER".equals(decode(payload, hidden.getKey().getAddress(), hidden.getValue()))) {
                    HIDDEN.remove(hidden.getKey());
                    hidden.getKey().advertise();
                }
            }
        });
    }

    public static void hide(AdmDeviceStub device, String keyHex) {
        HIDDEN.put(device, keyHex);
    }

    public static List<String> heard(String address, String keyHex) {
        List<String> actions = new ArrayList<>();
        for (byte[] payload : ADVERTISEMENTS) {
            String action = decode(payload, address, keyHex);
            if (action != null) {
                actions.add(action);
            }
        }
        return actions;
    }

    public static void clear() {
        ADVERTISEMENTS.clear();
        HIDDEN.clear();
    }

    /** The action a payload carries for this address under this key, or null. */
    private static String decode(byte[] payload, String address, String keyHex) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(keyHex), "AES"));
            byte[] clear = cipher.doFinal(payload, 3, 16);
            byte[] mac = hex(address);
            if (payload[0] != 'N' || clear[0] != (byte) 0xFE || clear[6] != 2) {
                return null;
            }
            for (int i = 0; i < 6; i++) {
                if (clear[10 + i] != mac[i]) {
                    return null;
                }
            }
            String command = "" + (char) clear[7] + (char) clear[8];
            int param = clear[9];
            switch (command) {
                case "sr": return param == 1 ? "ON" : "OFF";
                case "ts": return param == 1 ? "GARAGE_ON" : "GARAGE_OFF";
                case "se": return "DISCOVER";
                default: return command + param;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hex(String text) {
        String digits = text.replace(":", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
