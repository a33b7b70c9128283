/*
 * Static setters that write a connection and a configuration straight into the fragment's fields,
 * so its collaborators can be supplied after the fragment is built.
 */
package adm31;

import app.device2.BeaconConfiguration;

import ble.gatt.BleConnection;

import com.telmefen.adm_ble_configurator.ui.settings.adm31_35.A35BeaconModeFragment;

/**
 * Sets the injected fields of an {@link A35BeaconModeFragment}.
 */
public abstract class A35BeaconModeFragmentInjector {
    public static void injectConnectionManager(A35BeaconModeFragment fragment, BleConnection connection) {
        // The connection is stored in devDispatcher.
        fragment.devDispatcher = connection;
    }

    public static void injectDeviceCommands(A35BeaconModeFragment fragment, BeaconConfiguration configuration) {
        fragment.configuration = configuration;
    }
}
