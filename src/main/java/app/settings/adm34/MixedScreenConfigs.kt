/*
 * Holds base settings, a work mode, a key string, a calibrated RSSI and two arrays of
 * configuration entries as one value. A data class compares array properties by reference, so
 * equals and hashCode are written by hand to compare and hash both arrays by content.
 */
package app.settings.adm34

import config.AdmConfigDto
import app.command.beacon.BeaconData
import app.model.WorkMode
import app.command.info.BaseSettings

data class MixedScreenConfigs(
    val baseSettings: BaseSettings,
    val adM34WorkMode: WorkMode,
    val encryptKey: String,
    val calibratedRssi: Int,
    val relayConfigs: Array<AdmConfigDto>,
    val beaconConfigs: Array<BeaconData>
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match keeps equality symmetric and means the cast below cannot fail.
        if (javaClass != other?.javaClass) return false

        other as MixedScreenConfigs

        if (baseSettings != other.baseSettings) return false
        if (adM34WorkMode != other.adM34WorkMode) return false
        if (encryptKey != other.encryptKey) return false
        if (calibratedRssi != other.calibratedRssi) return false
        // Order counts here: the same entries in a different order are unequal.
        if (!relayConfigs.contentEquals(other.relayConfigs)) return false
        return beaconConfigs.contentEquals(other.beaconConfigs)
    }

    override fun hashCode(): Int {
        // This must fold in the same six fields that equals checks, or equal instances could hash
        // differently.
        var result = baseSettings.hashCode()
        result = 31 * result + adM34WorkMode.hashCode()
        result = 31 * result + encryptKey.hashCode()
        result = 31 * result + calibratedRssi
        result = 31 * result + relayConfigs.contentHashCode()
        result = 31 * result + beaconConfigs.contentHashCode()
        return result
    }
}
