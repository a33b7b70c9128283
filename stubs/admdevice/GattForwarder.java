package admdevice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Part of the stand-in devices: the device's end of a GATT link on Robolectric's shadow. It hands
 * each callback on to the app's; a stand-in overrides the callbacks whose writes it answers.
 */
public class GattForwarder extends BluetoothGattCallback {
    protected final BluetoothGattCallback app;

    public GattForwarder(BluetoothGattCallback app) {
        this.app = app;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(g, descriptor, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        app.onMtuChanged(g, mtu, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
        app.onPhyRead(g, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
        app.onPhyUpdate(g, txPhy, rxPhy, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        app.onCharacteristicWrite(g, characteristic, status);
    }
}
