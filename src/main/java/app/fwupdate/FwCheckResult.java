/*
 * Immutable value describing one firmware check. It holds the device model, its installed version
 * and the newest stored version. It also holds the index's last update time, a manual-only flag
 * and the path of an update file if one was found. Equality, hashing and the text form all cover
 * these six fields, so results with the same values compare equal.
 */
package app.fwupdate;

import app.model.ModelInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FwCheckResult {
    /**
     * Newest version known from the local store, -1 when none is stored and 0 in fallback results.
     */
    private final int actualVersion;
    /**
     * Installed version reported by the device, or -1 in fallback results.
     */
    private final int currentVersion;
    private final ModelInfo deviceType;
    /**
     * Null when no newer firmware file was looked up or no version is stored.
     */
    private final String fwFilePath;
    private final boolean isOnlyManualUpdateAvailable;
    /**
     * Value read from the stored index for the model, or 0 when it is missing or unreadable.
     */
    private final long lastUpdateCheckTime;

    /**
     * Only deviceType is checked for null, and fwFilePath may be null.
     */
    public FwCheckResult(ModelInfo deviceType, int currentVersion, int actualVersion, long lastUpdateCheckTime, boolean isOnlyManualUpdateAvailable, String fwFilePath) {
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        this.deviceType = deviceType;
        this.currentVersion = currentVersion;
        this.actualVersion = actualVersion;
        this.lastUpdateCheckTime = lastUpdateCheckTime;
        this.isOnlyManualUpdateAvailable = isOnlyManualUpdateAvailable;
        this.fwFilePath = fwFilePath;
    }

    public final boolean isOnlyManualUpdateAvailable() {
        return this.isOnlyManualUpdateAvailable;
    }

    // Bit 0x20 of the mask means fwFilePath takes its default (null).
    public FwCheckResult(ModelInfo deviceType, int currentVersion, int actualVersion, long lastUpdateCheckTime, boolean isOnlyManualUpdateAvailable, String fwFilePath, int mask, DefaultConstructorMarker marker) {
        // With mask 32 the given path is ignored and the result has a null path, while with mask 0
        // the path passes through unchanged.
        this(deviceType, currentVersion, actualVersion, lastUpdateCheckTime, isOnlyManualUpdateAvailable, (mask & 32) != 0 ? null : fwFilePath);
    }

    public final int getActualVersion() {
        return this.actualVersion;
    }

    public final int getCurrentVersion() {
        return this.currentVersion;
    }

    public final ModelInfo getDeviceType() {
        return this.deviceType;
    }

    public final String getFwFilePath() {
        return this.fwFilePath;
    }

    public final long getLastUpdateCheckTime() {
        return this.lastUpdateCheckTime;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FwCheckResult)) {
            return false;
        }
        FwCheckResult that = (FwCheckResult) other;
        if (!Intrinsics.areEqual(this.deviceType, that.deviceType)) {
            return false;
        }
        if (this.currentVersion != that.currentVersion) {
            return false;
        }
        if (this.actualVersion != that.actualVersion) {
            return false;
        }
        if (this.lastUpdateCheckTime != that.lastUpdateCheckTime) {
            return false;
        }
        if (this.isOnlyManualUpdateAvailable != that.isOnlyManualUpdateAvailable) {
            return false;
        }
        // Two null paths count as equal.
        if (!Intrinsics.areEqual(this.fwFilePath, that.fwFilePath)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Each field is folded in as the running hash times 31 plus the field's hash, in the same
        // order as the equals checks.
        int hash = ((((((((this.deviceType.hashCode() * 31) + Integer.hashCode(this.currentVersion)) * 31) + Integer.hashCode(this.actualVersion)) * 31) + Long.hashCode(this.lastUpdateCheckTime)) * 31) + Boolean.hashCode(this.isOnlyManualUpdateAvailable)) * 31;
        String str = this.fwFilePath;
        // A null path adds 0, so it only affects equality through equals.
        return hash + (str == null ? 0 : str.hashCode());
    }

    public String toString() {
        return "FwCheckResult(deviceType=" + this.deviceType + ", currentVersion=" + this.currentVersion + ", actualVersion=" + this.actualVersion + ", lastUpdateCheckTime=" + this.lastUpdateCheckTime + ", isOnlyManualUpdateAvailable=" + this.isOnlyManualUpdateAvailable + ", fwFilePath=" + this.fwFilePath + ")";
    }
}
