/*
 * Advertises a relay command over Bluetooth LE as non-connectable manufacturer data and reports
 * progress to registered listeners. initialize probes support once and publishes a support state.
 * startBroadcast asks the platform advertiser to start; the asynchronous callback then marks the
 * broadcast as started, reports status 0 and schedules an automatic stop after timeoutMs.
 * stopBroadcast stops advertising, cancels that scheduled stop and notifies listeners.
 * supportState, started and canAdvertise are shared between these calls and the callback. The
 * Handler is created on the constructing thread, so that thread needs a Looper.
 */
package ble.broadcast;

import broadcasting.BroadcastCommand;
import broadcasting.BroadcastListener;
import broadcasting.Broadcaster;

import capability.DeviceCapabilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class BleBroadcaster implements Broadcaster {

    // 0 - advertising works, 1 - no LE advertiser or feature unsupported,
    // 2 - not supported or not checked yet, 3 - supported
    private int supportState;

    /**
     * When this is set, each successful start schedules timeoutRunnable, which stops advertising
     * after timeoutMs (2000 ms).
     */
    private boolean timeoutEnabled = true;
    private int timeoutMs = 2 * 1000;
    /**
     * This is kept in one field so the instance posted in onStartSuccess is the one
     * removeCallbacks matches in stopBroadcast.
     */
    private final Runnable timeoutRunnable = () -> onTimeout();

    private boolean supported;
    /**
     * This is true only after initialize sees state 3, and it is cleared again if a start fails as
     * unsupported.
     */
    private boolean canAdvertise;

    private final Handler handler;

    private final List<BroadcastListener> listeners = new ArrayList<>();

    private boolean started;


    private final BluetoothAdapter bluetoothAdapter;

    private final DeviceCapabilities capabilities;

    private final AdvertiseSettings settings;

    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);

            Log.i("BLE_BROADCASTER", String.format("Broadcasting start failed. Error:%d", errorCode));

            // A failure can only downgrade support while support is still unconfirmed. Once state
            // 0 or 1 is recorded, later failures just report their error code.
            if (supportState != 1 && supportState != 0) {
                // advertising is not available on this phone
                if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED) {
                    supportState = 1;
                    canAdvertise = false;

                    dispatchSupport(supportState);
                }
            }

            dispatchStatus(errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);

            Log.i("BLE_BROADCASTER",
                    String.format("Broadcasting start success.\n" +
                                    "Settings:\n" +
                                    "mode: %d\n" +
                                    "txPowerLevel: %d\n" +
                                    "timeout: %d ms\n" +
                                    "isConnectable: %b",
                            settingsInEffect.getMode(),
                            settingsInEffect.getTxPowerLevel(),
                            settingsInEffect.getTimeout(),
                            settingsInEffect.isConnectable()));

            // The first success confirms that advertising works, and support listeners hear about
            // it only on the change to 0.
            if (supportState != 0) {
                supportState = 0;

                dispatchSupport(supportState);
            }

            // started is set here, not in startBroadcast, so stopBroadcast does nothing until the
            // platform confirms the start.
            started = true;
            dispatchStatus(0);

            if (timeoutEnabled) {
                handler.postDelayed(timeoutRunnable, timeoutMs);
            }

        }
    };

    /**
     * Only the manufacturer-specific field is advertised; leaving out the device name and TX power
     * keeps the packet to the payload alone.
     */
    private AdvertiseData buildAdvertiseData(int manufacturerId, byte[] payload) {
        AdvertiseData.Builder advertiseBuilder = new AdvertiseData.Builder();
        advertiseBuilder.setIncludeDeviceName(false);
        advertiseBuilder.setIncludeTxPowerLevel(false);
        advertiseBuilder.addManufacturerData(manufacturerId, payload);

        return advertiseBuilder.build();
    }


    /**
     * A timeout of 0 means the platform never ends the advertisement on its own, so the Handler
     * timeout is the only automatic stop.
     */
    private AdvertiseSettings buildAdvertiseSettings() {
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        settingsBuilder.setConnectable(false);
        settingsBuilder.setTimeout(0);

        return settingsBuilder.build();
    }

    /**
     * Support stays unknown (state 2) until initialize runs, and the settings are built once and
     * reused for every start.
     */
    public BleBroadcaster(BluetoothAdapter bluetoothAdapter, DeviceCapabilities capabilities) {
        this.bluetoothAdapter = bluetoothAdapter;
        this.capabilities = capabilities;
        this.supported = false;
        this.canAdvertise = false;

        handler = new Handler();
        this.started = false;
        this.settings = buildAdvertiseSettings();

        supportState = 2;
    }

    /**
     * Returns 2 when the capability check fails, 1 when the adapter has no LE advertiser, and 3
     * otherwise. It never returns 0; only onStartSuccess sets that state.
     */
    private int checkSupport() {
        if (!capabilities.has(4)) {
            return 2;
        }

        if (bluetoothAdapter.getBluetoothLeAdvertiser() == null) {
            return 1;
        }

        return 3;
    }

    private void onTimeout() {
        Log.d("BLE_BROADCASTER", "Stop broadcast by timeout");

        stopBroadcast();
    }

    /**
     * Status 0 means started, -1 and -2 are local failures from startBroadcast, and any other
     * value is a platform error code from onStartFailure.
     */
    private void dispatchStatus(int status) {
        try {
            for (BroadcastListener l : listeners) {
                l.onBroadcastStatus(status);
            }
        } catch (ConcurrentModificationException ignored) {
        }
    }

    private void dispatchStop() {
        try {
            for (BroadcastListener l : listeners) {
                l.onBroadcastStopped();
            }
        } catch (ConcurrentModificationException ignored) {
        }
    }

    private void dispatchSupport(int state) {
        try {
            for (BroadcastListener l : listeners) {
                l.onBroadcastSupport(state);
            }
        } catch (ConcurrentModificationException ignored) {
        }
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public boolean initialize() {
        // Once support is established, later calls skip both the probe and the support dispatch.
        if (supported) {
            return true;
        }

        supportState = checkSupport();

        Log.i("BLE_BROADCASTER", String.format("Init. phone broadcast support: %d", supportState));

        dispatchSupport(supportState);

        // State 2 leaves supported false, so the next call probes again.
        if (supportState == 2) {
            return false;
        }

        supported = true;
        // State 1 counts as supported yet blocks advertising, so startBroadcast then returns
        // without any status.
        canAdvertise = (supportState == 3);

        return true;
    }

    @Override
    public void startBroadcast(BroadcastCommand command) {
        // Calls are ignored while a confirmed broadcast runs, so callers must stop first to change
        // the command.
        if (started) {
            return;
        }

        if (!canAdvertise) {
            return;
        }

        Log.d("BLE_BROADCASTER", "Start broadcast");

        BluetoothLeAdvertiser bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();

        if (bluetoothLeAdvertiser == null) {
            Log.w("BLE_BROADCASTER", "LE advertiser is null on broadcast start");

            dispatchStatus(-2);

            return;
        }


        int manufacturerId = command.getMaxLength();
        byte[] payload = command.getPayload();

        // RelayCommandBuilder returns null when no cipher is available or encryption fails.
        if (payload == null) {
            Log.w("BLE_BROADCASTER", "Broadcast message data doesn't exist");

            dispatchStatus(-1);

            return;
        }

        AdvertiseData data = buildAdvertiseData(manufacturerId, payload);

        // The result arrives later through advertiseCallback, and nothing here changes started.
        bluetoothLeAdvertiser.startAdvertising(settings, data, advertiseCallback);
    }

    @Override
    public void stopBroadcast() {
        if (!started) {
            return;
        }

        Log.d("BLE_BROADCASTER", "Stop broadcast");

        BluetoothLeAdvertiser bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();

        if (bluetoothLeAdvertiser == null) {
            Log.w("BLE_BROADCASTER", "LE advertiser is null on broadcast stop");

            return;
        }

        // stopAdvertising takes the same callback object that was used to start.
        bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);

        started = false;

        // Cancelling the pending timeout keeps it from stopping a later broadcast.
        handler.removeCallbacks(timeoutRunnable);

        dispatchStop();
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice, and removeListener drops
     * only the first occurrence.
     */
    @Override
    public void addListener(BroadcastListener l) {
        listeners.add(l);
    }

    @Override
    public void removeListener(BroadcastListener l) {
        listeners.remove(l);
    }
}
