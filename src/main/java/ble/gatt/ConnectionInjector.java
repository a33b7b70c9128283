/*
 * Writes a Bluetooth adapter or an Android context straight into a BleGattClient's fields after
 * construction, one setter each.
 */
package ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public abstract class ConnectionInjector {
    public static void setAdapter(BleGattClient client, BluetoothAdapter adapter) { client.btAdapter = adapter; }
    public static void setContext(BleGattClient client, Context context) { client.context = context; }
}
