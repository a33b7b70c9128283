/*
 * Immutable pairing of a device model with its current version number, compared by value so it
 * works as a map key or in equality checks.
 */
package device.update;

import app.model.ModelInfo;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfo {
    private final ModelInfo deviceType;
    private final int currentVersion;

    public DeviceInfo(ModelInfo deviceType, int currentVersion) {
        // deviceType must be non-null because hashCode calls deviceType.hashCode() directly.
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        this.deviceType = deviceType;
        this.currentVersion = currentVersion;
    }

    public final int getCurrentVersion() {
        return currentVersion;
    }

    public final ModelInfo getDeviceType() {
        return deviceType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DeviceInfo)) {
            return false;
        } else {
            DeviceInfo otherInfo = (DeviceInfo) other;
            if (!Intrinsics.areEqual(this.deviceType, otherInfo.deviceType)) {
                return false;
            }
            return this.currentVersion == otherInfo.currentVersion;
        }
    }

    @Override
    public int hashCode() {
        // Computes 31 times the type hash plus the version hash, consistent with equals, which
        // compares the same two fields.
        return (deviceType.hashCode() * 31) + Integer.hashCode(currentVersion);
    }

    public String toString() {
        return "DeviceInfo(deviceType=" + deviceType + ", currentVersion=" + currentVersion + ")";
    }
}
