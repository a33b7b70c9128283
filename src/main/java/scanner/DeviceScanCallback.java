/*
 * Listener for the scanner's device list: onDeviceAdded and onDeviceChanged carry the device's
 * index in the list, and onScanFinished has an empty default so a listener can ignore it.
 * BluetoothDeviceScanner always passes true for isValid.
 */
package scanner;

import device.Device;

/**
 * Told of each device the scanner lists: a new one with its list index, or a change of one
 * already listed.
 */
public interface DeviceScanCallback {
    void onDeviceAdded(int index, Device device);

    void onDeviceChanged(int index, Device device, boolean isValid);

    /** The scan has ended. */
    default void onScanFinished() {
    }
}
