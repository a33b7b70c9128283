/*
 * Static setters that assign the public connection and configuration fields of a given
 * FragmentUtils instance from outside that class.
 */
package device.settings;

import ble.gatt.BleConnection;

import app.device2.BeaconConfiguration;

public abstract class SensorFragmentFieldSetter {
    public static void setDevDispatcher(FragmentUtils fragmentUtils, BleConnection d) {
        fragmentUtils.devDispatcher = d;
    }

    public static void setDeviceConfiguration(FragmentUtils fragmentUtils, BeaconConfiguration configuration) {
        fragmentUtils.deviceConfiguration = configuration;
    }
}
