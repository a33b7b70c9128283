/*
 * Holds the same values as MixedScreenConfigs minus the RSSI and the beacon array: base settings,
 * a work mode, a key string and one array of configuration entries. The equals and hashCode
 * methods are hand-written so the array is compared and hashed by content.
 */
package app.settings.adm34

import config.AdmConfigDto
import app.model.WorkMode
import app.command.info.BaseSettings

data class RelayScreenConfigs(
    val baseSettings: BaseSettings,
    val adM34WorkMode: WorkMode,
    val encryptKey: String,
    val relayConfigs: Array<AdmConfigDto>,
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RelayScreenConfigs

        if (baseSettings != other.baseSettings) return false
        if (adM34WorkMode != other.adM34WorkMode) return false
        if (encryptKey != other.encryptKey) return false
        return relayConfigs.contentEquals(other.relayConfigs)
    }

    override fun hashCode(): Int {
        // This covers the same four fields as equals, so equal instances always give equal hashes.
        var result = baseSettings.hashCode()
        result = 31 * result + adM34WorkMode.hashCode()
        result = 31 * result + encryptKey.hashCode()
        result = 31 * result + relayConfigs.contentHashCode()
        return result
    }
}
