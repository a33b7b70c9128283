package app.bluetooth;

import ble.connection.Connection;
import ble.gatt.ConnectionStage;
import app.connection.ConnectionPresenter;
import device.control.UnitManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Connection presenter that prepares the device once it is ready.
 */
public final class DeviceStartCommand extends ConnectionPresenter {
    /**
     * Constructs a DeviceStartCommand.
     * @param connection The connection to the device.
     * @param repository The repository for managing units.
     */
    public DeviceStartCommand(Connection connection, UnitManager repository) {
        super(connection, repository);
    }

    /**
     * Defines the action to perform when the device is ready.
     * This method enables the connection, starts a watch, and authenticates
     * using the stored encryption key. If no key is stored ("-1"), it prepares the device without authentication.
     */
    @Override
    public void onReady() {
        // Enabled first, so the connection is active before the watch and authentication begin.
        getConnection().setEnabled(true);
        startWatch();
        // The early return keeps the "-1" marker from ever reaching authenticate; without a key
        // the stage goes straight to DEVICE_PREPARED.
        if (Intrinsics.areEqual(getEncryptionKey(), "-1")) {
            setAuthenticated(false);
            updateConnectionState$default(this, ConnectionStage.DEVICE_PREPARED, 0, null, 6, null);
            return;
        }
        authenticate(getEncryptionKey());
    }
}
