package ble.gatt;

import H8.d_2;

public abstract class ConnectionFactory implements d_2 {
    /**
     * Every call returns a new, separate BleGattClient instance.
     */
    public static BleGattClient createConnection() {
        return new BleGattClient();
    }
}
