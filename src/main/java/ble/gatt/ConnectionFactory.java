/*
 * Builds a new BleGattClient on each createConnection call, with no arguments.
 */
package ble.gatt;

import javax.inject.Provider;

public abstract class ConnectionFactory implements Provider {
    public static BleGattClient createConnection() {
        return new BleGattClient();
    }
}
