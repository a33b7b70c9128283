/*
 * Rx mapping function, kept as one shared instance, that turns a DeviceFeatures reply into a
 * DeviceInfo holding the device model and firmware version.
 */
package app.connection;

import io.reactivex.rxjava3.functions.Function;

import device.update.DeviceInfo;

import app.model.DeviceFeatures;

final class ConnectionInfoMapper implements Function {
    public static final ConnectionInfoMapper INSTANCE = new ConnectionInfoMapper();

    public final DeviceInfo map(DeviceFeatures it) {
        var dType = it.getDeviceModel();
        return new DeviceInfo(dType, it.getFwVersion());
    }

    @Override
    public Object apply(Object o) {
        return map((DeviceFeatures) o);
    }
}
