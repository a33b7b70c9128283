/*
 * Static setters that write the injected BleConnection and BeaconConfiguration straight into
 * ConnectedDeviceFragment's fields, so those fields must be accessible from this package.
 */
package app.ui.fragments;

import com.telmefen.adm_ble_configurator.ui.connection.ConnectedDeviceFragment;

import ble.gatt.BleConnection;
import app.device2.BeaconConfiguration;

/**
 * Utility class that injects fields for {@link ConnectedDeviceFragment}
 */
public abstract class ConnectedDeviceFragmentFields {
    /**
     * No null check: whatever is passed, null included, is stored.
     */
    public static void injectViewModel(ConnectedDeviceFragment fragment, BleConnection connection) {
        fragment.deviceDispatcher = connection;
    }

    public static void injectStateHolder(ConnectedDeviceFragment fragment, BeaconConfiguration configuration) {
        fragment.sensorConfiguration = configuration;
    }
}
