package app.requirements;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Checks the requirements of the activity it belongs to and asks the user for the missing ones:
 * permissions through the system dialog, Bluetooth and location through their settings screens.
 * Listeners are told the state of every requirement when they register, so a screen that comes
 * back from such a dialog sees what changed.
 */
public class Dispatcher {
    private static final int PERMISSION_REQUEST = 7;

    private final Activity activity;
    private final Map<Integer, Requirement> requirements = new LinkedHashMap<>();
    private final Set<RequirementListener> listeners = new LinkedHashSet<>();
    private RequirementListener listener;

    public Dispatcher(Activity activity) {
        this.activity = activity;
        for (int type : new int[]{1, 2, 4, 16, 32}) {
            requirements.put(type, new Requirement(type, permissionsOf(type)));
        }
    }

    private static String[] permissionsOf(int type) {
        switch (type) {
            case 1:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case 16:
                // Shared storage needs no permission from Android 10 on.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[0];
            case 32:
                // Scanning and connecting are separate permissions from Android 12 on.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT} : new String[0];
            default:
                return new String[0];
        }
    }

    public Requirement getRequirement(int type) {
        return requirements.get(type);
    }

    public boolean isSatisfied(int type) {
        return requirements.containsKey(type) && isSatisfied(activity, type);
    }

    /**
     * Whether the requirement of this type (1, 2, 4, 16 or 32) is met for the app.
     */
    public static boolean isSatisfied(Context context, int type) {
        switch (type) {
            case 2:
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                return locationManager != null && locationManager.isLocationEnabled();
            case 4:
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
                return adapter != null && adapter.isEnabled();
            default:
                for (String permission : permissionsOf(type)) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
        }
    }

    public void request(Requirement requirement) {
        switch (requirement.getType()) {
            case 2:
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case 4:
                activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                break;
            default:
                ActivityCompat.requestPermissions(activity, requirement.getPermissions(), PERMISSION_REQUEST);
                break;
        }
    }

    public void setListener(RequirementListener listener) {
        this.listener = listener;
    }

    /** Drops the listener, from both addListener's set and setListener's slot. */
    public void removeListener(RequirementListener listener) {
        listeners.remove(listener);
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Registers the listener and tells it, and the one set by setListener, the current state of
     * every requirement.
     */
    public void addListener(RequirementListener listener) {
        listeners.add(listener);
        for (Requirement requirement : requirements.values()) {
            boolean satisfied = isSatisfied(requirement.getType());
            if (this.listener != null) {
                this.listener.onRequirementUpdated(requirement, satisfied);
            }
            for (RequirementListener each : listeners) {
                if (each != this.listener) {
                    each.onRequirementUpdated(requirement, satisfied);
                }
            }
        }
    }
}
