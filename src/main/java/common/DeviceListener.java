/*
 * ScanAdapter wires each row's tap, rename button and star button to these callbacks.
 */
package common;

import device.Device;

/**
 * Receives the actions taken on one row of the scan list.
 */
public interface DeviceListener {
    void onConnect(Device device);

    void onRename(Device device);

    void onFavoriteToggled(Device device);
}
