package app.connection;

import functions.Function;

import info.ConnectionInfo;

import app.model.DeviceFeatures;

/**
 * A stateless mapper shared through INSTANCE. apply() casts its argument, so any input other than
 * DeviceFeatures throws ClassCastException.
 */
final class ConnectionInfoMapper implements Function {
    public static final ConnectionInfoMapper INSTANCE = new ConnectionInfoMapper();

    public final ConnectionInfo map(DeviceFeatures it) {
        var dType = it.getDeviceTypeForUpdate();
        return new ConnectionInfo(dType, it.getFwVersion());
    }

    @Override
    public Object apply(Object o) {
        return map((DeviceFeatures) o);
    }
}
