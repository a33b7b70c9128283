/*
 * Reports whether the Bluetooth adapter is on, and pushes a fresh check to the listeners on each
 * adapter on/off broadcast. The broadcast receiver is registered only while there is at least one
 * listener. Capability and permission questions go to Dispatcher with the same numbers.
 */
package update;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CopyOnWriteArrayList;

import app.requirements.Dispatcher;

import capability.DeviceCapabilities;

import permissions.PermissionChecker;

/**
 * Checks whether scan updates are required, that is whether the Bluetooth adapter is on, and
 * tells its listeners each time the adapter turns on or off. The first listener starts watching
 * the adapter; the last one removed stops it.
 */
public class UpdateChecker implements DeviceCapabilities, PermissionChecker {
    private final Context context;
    /**
     * Copy-on-write lets a listener remove itself during notification without breaking the loop.
     */
    private final CopyOnWriteArrayList<UpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // A missing extra reads as ERROR. The TURNING_ON and TURNING_OFF states are ignored,
            // so each switch notifies once.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                // The broadcast notification is passed false, marking it as observed rather than
                // asked for.
                notifyListeners(false);
            }
        }
    };

    public UpdateChecker(Context context) {
        // The application context is kept so that the registered receiver does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public boolean isUpdateRequired() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A missing service or a device without an adapter gives false, the same as an adapter
        // that is off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Whether the phone meets a requirement: 1 location permission, 2 location on, 4 Bluetooth
     * on, 16 storage permission, 32 Bluetooth scan permission.
     */
    @Override
    public boolean has(int capability) {
        return Dispatcher.isSatisfied(context, capability);
    }

    @Override
    public boolean isGranted(int permission) {
        // Permission numbers use the same codes as has(), so location permission is 1 and scan
        // permission is 32.
        return has(permission);
    }

    public void addListener(UpdateListener listener) {
        // addIfAbsent ignores duplicates. The receiver is registered only when the count goes from
        // 0 to 1, so adding the same listener twice registers once.
        if (listeners.addIfAbsent(listener) && listeners.size() == 1) {
            context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    public void removeListener(UpdateListener listener) {
        // Removing a listener that is not there returns false and leaves the receiver registered.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    /** Checks now and tells every listener; forced marks a check asked for rather than observed. */
    private void notifyListeners(boolean forced) {
        // One check is shared by all listeners in the same pass.
        UpdateInfo info = new UpdateInfo(isUpdateRequired());
        for (UpdateListener listener : listeners) {
            listener.onUpdateChecked(info, forced);
        }
    }
}
