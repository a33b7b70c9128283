package app.ui.fragments;

import com.telmefen.adm_ble_configurator.ui.connection.ConnectionWaitFragment;

import ble.gatt.BleConnection;

/**
 * Utility class that injects fields for {@link ConnectionWaitFragment}
 */
public abstract class ConnectionWaitFragmentFields {
    /**
     * Whatever the name says, this assigns the connection to deviceDispatcher.
     */
    public static void injectViewModel(ConnectionWaitFragment fragment, BleConnection connection) {
        fragment.deviceDispatcher = connection;
    }
}
