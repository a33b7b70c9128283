/*
 * Holds one snapshot of beacon-mode settings: base settings, work mode, calibrated RSSI and an
 * array of beacon configs. equals and hashCode compare the array by its contents, not by
 * reference. Two instances with equal elements therefore match and hash alike, so they behave
 * correctly as map keys.
 */
package settings

import app.command.beacon.BeaconData
import app.model.WorkMode
import app.command.info.BaseSettings

class BeaconModeState(
    val baseSettings: BaseSettings,
    val adM34WorkMode: WorkMode,
    val calibratedRssi: Int,
    val beaconConfigs: Array<BeaconData>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as BeaconModeState
        // The inner if returns false as soon as baseSettings differ, and otherwise the work modes
        // decide.
        if (if (baseSettings != that.baseSettings) return false else adM34WorkMode != that.adM34WorkMode) return false
        if (if (calibratedRssi != that.calibratedRssi) return false else !beaconConfigs.contentEquals(that.beaconConfigs)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = baseSettings.hashCode()
        result = 31 * result + adM34WorkMode.hashCode()
        result = 31 * result + calibratedRssi
        // contentHashCode keeps the hash consistent with the contentEquals check in equals.
        result = 31 * result + beaconConfigs.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "BeaconScreenConfigs(" +
                "baseSettings=$baseSettings, " +
                "adM34WorkMode=$adM34WorkMode, " +
                "calibratedRssi=$calibratedRssi, " +
                "beaconConfigs=${beaconConfigs.contentToString()})"
    }
}
