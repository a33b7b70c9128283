/*
 * Shows and edits a Bluetooth device's sensor, beacon, energy-saving and archive settings on a
 * preference screen built from an XML resource. When the device's capabilities arrive in
 * onFeaturesBound, it looks up each preference by key, sets its visibility from the DeviceInfo
 * flags and attaches listeners. Those listeners turn user edits into commands from
 * deviceConfiguration and pass them to executeCommand. It then subscribes to the base-settings,
 * work-mode and flag streams so values reported by the device are written back into the widgets.
 * For devices with an archive, it takes the dispatcher's archive session, starts its time sync,
 * and polls the write count every five seconds on the main handler while a download runs.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm31_35

import app.archive.SyncController
import app.archive.ArchiveRegistry

import android.content.DialogInterface

import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat

import com.telmefen.adm_ble_configurator.R

import binding.DialogContentBinding
import app.device2.DeviceInfo
import app.model.WorkMode
import app.navigation.popToStart

import com.telmefen.uicommon.custom_preferences.FloatPreference
import com.telmefen.uicommon.custom_preferences.SliderPreference
import com.telmefen.uicommon.custom_preferences.ThemedListPreference

import app.command.info.BaseSettings

import app.ui.ToastUtils
import android.widget.Toast

import app.util2.CompletableUtils
import terminal.ui.AlertDialogBuilder
import app.command.general.FlagSettings
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.command2.ConnectionListener

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.Locale

import javax.inject.Inject

@AndroidEntryPoint
class SensorSettingsFragment : HiltSettingsFragment(false) {

    companion object {
        @JvmStatic
        fun createInstance(): SensorSettingsFragment {
            return SensorSettingsFragment()
        }
    }

    @Inject
    lateinit var settingsRepository: ArchiveRegistry

    /**
     * Reposts itself every 5000 ms on the main handler, so the summary keeps showing the live
     * write count plus the unit string and an ellipsis, for example "1024 <bytes>...". It stops
     * only when removeCallbacks runs in onArchiveSyncChanged(false) or onDestroy. It reads
     * archiveSizeUnitString, which onFeaturesBound assigns before subscribing to the downloading
     * state that starts this loop. A null controller shows -1.
     */
    private val archiveSizeUpdater = object : Runnable {
        override fun run() {
            val archiveSize = archiveController?.writeCount ?: -1
            archiveSizePreference.summary = String.format(Locale.US, "%d %s...", archiveSize, archiveSizeUnitString)
            getMainHandler().postDelayed(this, 5000)
        }
    }

    /**
     * Stays null unless onFeaturesBound sees hasArchive, and even then the dispatcher's
     * archiveSession may be null. In that case size summaries show -1 and eraseArchive's flush
     * call is skipped by the safe call.
     */
    private var archiveController: SyncController? = null

    /**
     * These lateinit fields are assigned only by the bind and set*Visible calls at the start of
     * onFeaturesBound. Any handler or stream callback that touches one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var advertisingModePreference: ThemedListPreference
    private lateinit var advertisingPowerPreference: SliderPreference
    private lateinit var extGerkonPreference: SwitchPreferenceCompat
    private lateinit var hallSensorPreference: SwitchPreferenceCompat
    private lateinit var invertedHallPreference: SwitchPreferenceCompat

    private lateinit var humidSensorPreference: SwitchPreferenceCompat
    /**
     * Assigned only for devices with an archive, which are the only ones that start
     * archiveSizeUpdater.
     */
    private lateinit var archiveSizeUnitString: String

    private lateinit var adm35workModePreference: ThemedListPreference
    private lateinit var lightSensorPreference: SwitchPreferenceCompat
    private lateinit var lightFormatPreference: SwitchPreferenceCompat
    private lateinit var archiveSizePreference: Preference
    private lateinit var archiveEnabledPreference: SwitchPreferenceCompat
    private lateinit var silentPeriodPreference: FloatPreference
    private lateinit var packageSettingPreference: Preference
    private lateinit var thBleEnabledPreference: SwitchPreferenceCompat
    private lateinit var tempCalibrationPreference: FloatPreference
    private lateinit var energySavingCategory: PreferenceCategory
    private lateinit var sensorsPreferenceCategory: PreferenceCategory
    private lateinit var beaconModePreferenceCategory: PreferenceCategory
    private lateinit var archivePreferenceCategory: PreferenceCategory

    /**
     * Maps bits 0, 1 and 2 of the flag settings to the TH BLE, light format and inverted Hall
     * switches. It runs only for devices with hasThBle, the only case that subscribes to the flag
     * stream.
     */
    private fun applySensorStates(
        featureFlags: FlagSettings,
    ) {
        thBleEnabledPreference.isChecked = featureFlags.isSet(0)
        lightFormatPreference.isChecked = featureFlags.isSet(1)
        invertedHallPreference.isChecked = featureFlags.isSet(2)
    }

    private fun onWorkModeChanged(
        deviceInfo: DeviceInfo,
        preference: Preference,
        newVal: Any,
    ): Boolean {
        // The list preference delivers its selected entry value as a String, so it is parsed to
        // the numeric mode. The second WorkMode argument is always 0 here.
        val workMode = WorkMode((newVal as String).toInt(), 0)
        // Visibility switches before the command is sent, so the screen changes layout even if the
        // device rejects the new mode.
        applyFeatureVisibility(workMode, deviceInfo)

        val featuresList = deviceConfiguration.setWorkMode(workMode, getDevDispatcher().address)
        executeCommand(featuresList)

        // Returning true lets the list preference store and display the chosen mode.
        return true
    }

    /**
     * Called both for user edits and for every work mode emitted by the device. For example, mode
     * 2 on a device with an archive hides the archive category and shows the beacon category,
     * while mode 0 does the reverse.
     */
    private fun applyFeatureVisibility(workMode: WorkMode, deviceInfo: DeviceInfo) {
        val i = workMode.mode
        // Work mode 0 shows the sensor settings, any other mode shows the beacon settings
        val isDefault = i == 0
        // Each group is toggled only when the device supports it, so unsupported groups stay
        // hidden as the bind calls left them in every mode.
        if (deviceInfo.hasArchive) {
            archivePreferenceCategory.isVisible = isDefault
        }
        if (deviceInfo.hasSensors) {
            sensorsPreferenceCategory.isVisible = isDefault
            extGerkonPreference.isVisible = deviceInfo.hasExtGerkon
        }
        if (deviceInfo.hasTempCalibration) {
            tempCalibrationPreference.isVisible = isDefault
        }
        if (deviceInfo.hasEnergySaving) {
            energySavingCategory.isVisible = isDefault
        }
        if (deviceInfo.hasThBle) {
            thBleEnabledPreference.isVisible = isDefault
        }

        beaconModePreferenceCategory.isVisible = !isDefault

        // Writing the mode back keeps the list selection in step with modes that arrive from the
        // device stream, not only with user picks.
        adm35workModePreference.value = i.toString()
    }

    private fun applyFeatureState(
        deviceStatus: BaseSettings,
        deviceInfo: DeviceInfo,
    ) {
        // Runs on each base-settings emission. It reads flag bits 8 (archive), 6 (Hall), 2
        // (external gerkon), 5 (humidity) and 7 (light), plus the raw bias, power and
        // silent-period fields.
        setTempCalibration(deviceStatus.temperatureBias)
        setArchiveEnabled(deviceStatus.flags.isSet(8))
        setAdvertisingMode(deviceStatus.powerMode)
        setAdvertisingPower(deviceStatus.powerLevel)
        setHallSensor(deviceStatus.flags.isSet(6))
        setExtGerkon(deviceStatus.flags.isSet(2))
        setHumidSensor(deviceStatus.flags.isSet(5))
        setLightSensor(deviceStatus.flags.isSet(7))
        // Needs deviceInfo because the raw silent period is encoded differently on devices with
        // the extended range.
        updateSilentPeriod(deviceStatus.silentPeriod, deviceInfo)
    }

    /**
     * Final size shown when a download ends: it has no ellipsis, re-reads the unit string, and
     * hides the progress indicator that showArchiveLoading turned on.
     */
    private fun showArchiveSize() {
        val archiveSize = archiveController?.writeCount ?: -1
        archiveSizePreference.summary = String.format(Locale.US, "%d %s", archiveSize, getString(R.string.bytes))
        setProgressVisible(false)
    }

    private fun showArchiveLoading() {
        setProgressVisible(true)
    }

    /**
     * The bind and visibility calls run first because they assign the lateinit fields. The stream
     * subscriptions further down may emit at once, and their callbacks write to those fields.
     */
    override fun onFeaturesBound(sensorFeatures: DeviceInfo) {
        setWorkModeVisible(sensorFeatures)
        bindWorkMode(sensorFeatures)
        setBeaconModeVisible(sensorFeatures)
        bindPackageSetting(sensorFeatures)
        setArchiveVisible(sensorFeatures)
        bindArchiveEnabled()
        bindArchiveSizePreference()
        bindArchiveErase()
        bindArchiveSettings()
        setSensorsVisible(sensorFeatures)
        bindHallSensor()
        bindExtGerkon(sensorFeatures)
        bindHumidSensor(sensorFeatures)
        bindLightSensor(sensorFeatures)
        bindEnergySaving(sensorFeatures)
        bindAdvertisingMode(sensorFeatures)
        bindAdvertisingPower(sensorFeatures)
        bindTempCalibration(sensorFeatures)
        bindThBle(sensorFeatures)
        bindLightFormat(sensorFeatures)
        bindInvertedHall(sensorFeatures)

        if (sensorFeatures.hasArchive) {
            val controller = getDevDispatcher().archiveSession
            archiveController = controller
            // Set before the downloadingState subscription below, because a true emission starts
            // archiveSizeUpdater, which formats with this string.
            archiveSizeUnitString = getString(R.string.bytes)
            // The time-sync Completable is started through subscribeSafely, and the resulting
            // disposable, when there is one, is kept in the fragment's composite disposable.
            controller?.syncTime?.let { d ->
                CompletableUtils.subscribeSafely(d)?.also { getCompositeDisposable().add(it) }
            }
            // Emissions are moved to the main thread and cast to Boolean. True starts the size
            // polling and false stops it and shows the final size.
            controller?.downloadingState
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { archiveInSync -> onArchiveSyncChanged(archiveInSync as Boolean) }
                ?.also { getCompositeDisposable().add(it) }
        }

        // Base settings are watched for every device, the work mode only when beacon mode exists,
        // and the flag settings only when TH BLE exists.
        handleFeatureStates(sensorFeatures)
        if (sensorFeatures.hasBeaconMode) {
            handleWorkMode(sensorFeatures)
        }
        if (sensorFeatures.hasThBle) {
            handleFeatureFlags()
        }
    }

    private fun handleFeatureStates(sensorFeatures: DeviceInfo) {
        val deviceStates = deviceConfiguration.observeBaseSettings()
        // Each emission is cast to BaseSettings. The captured sensorFeatures decides how the
        // silent period is decoded.
        subscribeObservable(deviceStates) { applyFeatureState(it as BaseSettings, sensorFeatures) }
    }

    private fun handleWorkMode(sensorFeatures: DeviceInfo) {
        val workMode = deviceConfiguration.observeWorkMode()
        subscribeObservable(workMode) { applyFeatureVisibility(it as WorkMode, sensorFeatures) }
    }

    private fun handleFeatureFlags() {
        val featureFlags = deviceConfiguration.observeFlagSettings()
        subscribeObservable(featureFlags) { applySensorStates(it as FlagSettings) }
    }

    /**
     * Preference tree whose keys the bind methods below look up. A missing key makes the !!
     * lookups throw NullPointerException.
     */
    override fun getPreferencesXml(): Int {
        return R.xml.pref_sf_adm
    }

    // INTERNAL METHODS
    private fun bindWorkMode(sensorFeatures: DeviceInfo) {
        adm35workModePreference = findPreference<ThemedListPreference>("sensor_work_mode")!!
        // The listener captures sensorFeatures so that a mode change can re-run
        // applyFeatureVisibility with the same capabilities.
        adm35workModePreference.setOnPreferenceChangeListener { preference, newVal ->
            onWorkModeChanged(sensorFeatures, preference, newVal)
        }
    }

    private fun bindAdvertisingMode(sensorFeatures: DeviceInfo) {
        advertisingModePreference =
            findPreference<ThemedListPreference>("settings_advertising_mode")!!
        advertisingModePreference.isVisible = sensorFeatures.hasAdvertisingSettings
        // Only two entries with values "0" and "1" exist, which is why setAdvertisingMode ignores
        // device values outside 0..1.
        advertisingModePreference.entries =
            arrayOf("BLE", "BLE Long Range")
        advertisingModePreference.entryValues = arrayOf("0", "1")
        advertisingModePreference.setOnPreferenceChangeListener { preference, newVal ->
            onAdvertisingModeChanged(preference, newVal)
        }
    }

    private fun bindExtGerkon(sensorFeatures: DeviceInfo) {
        extGerkonPreference =
            findPreference<SwitchPreferenceCompat>("external_gerkon_state")!!
        // The visibility set here is overwritten by applyFeatureVisibility when the device has
        // sensors and the work mode changes.
        extGerkonPreference.isVisible = sensorFeatures.hasExtGerkon
        extGerkonPreference.setOnPreferenceChangeListener { preference, newValue ->
            onExtGerkonChanged(preference, newValue)

        }
    }

    private fun bindHallSensor() {
        hallSensorPreference =
            findPreference<SwitchPreferenceCompat>("sensor_hall_sensor_state")!!
        hallSensorPreference.setOnPreferenceChangeListener { preference, newValue ->
            onHallSensorChanged(preference, newValue)
        }
    }

    private fun bindHumidSensor(sensorFeatures: DeviceInfo) {
        humidSensorPreference =
            findPreference<SwitchPreferenceCompat>("sensor_humidity_sensor_state")!!
        // Hidden on devices without a humidity sensor, but still bound, so applyFeatureState can
        // set its checked state whatever the device.
        humidSensorPreference.isVisible = sensorFeatures.hasHumiditySensor
        humidSensorPreference.setOnPreferenceChangeListener { preference, newValue ->
            onHumidSensorChanged(preference, newValue)
        }
    }

    private fun bindInvertedHall(sensorFeatures: DeviceInfo) {
        invertedHallPreference =
            findPreference<SwitchPreferenceCompat>("sensor_inverted_hall_state")!!
        invertedHallPreference.isVisible = sensorFeatures.hasInvertedHall
        invertedHallPreference.setOnPreferenceChangeListener { preference, newValue ->
            onInvertedHallChanged(preference, newValue)
        }
    }

    private fun bindLightSensor(sensorFeatures: DeviceInfo) {
        lightSensorPreference =
            findPreference<SwitchPreferenceCompat>("sensor_light_sensor_state")!!
        lightSensorPreference.isVisible = sensorFeatures.hasLightSensor
        lightSensorPreference.setOnPreferenceChangeListener { preference, newValue ->
            onLightSensorChanged(preference, newValue)
        }
    }

    private fun bindLightFormat(sensorFeatures: DeviceInfo) {
        lightFormatPreference =
            findPreference<SwitchPreferenceCompat>("sensor_light_format_state")!!
        lightFormatPreference.isVisible = sensorFeatures.hasLightFormat
        lightFormatPreference.setOnPreferenceChangeListener { preference, newValue ->
            onLightFormatChanged(preference, newValue)
        }
    }

    private fun bindArchiveSizePreference() {
        archiveSizePreference =
            findPreference<Preference>("sensor_archive_size")!!
    }

    private fun bindPackageSetting(sensorFeatures: DeviceInfo) {
        packageSettingPreference =
            findPreference<Preference>("advertising_settings_pref")!!
        // The advertising package screen is offered only to devices with beacon mode, the same
        // flag that shows the beacon category.
        packageSettingPreference.isVisible = sensorFeatures.hasBeaconMode
        packageSettingPreference.setOnPreferenceClickListener { preference ->
            onPackageSettingClick(preference)
        }
    }

    private fun bindArchiveEnabled() {
        archiveEnabledPreference = findPreference<SwitchPreferenceCompat>("sensor_archive_state")!!
        archiveEnabledPreference.setOnPreferenceChangeListener { preference, newValue ->
            onArchiveEnabledChanged(preference, newValue)
        }
    }

    private fun bindArchiveSettings() {
        // The archive settings and erase entries are not stored in a field; only their click
        // listeners are attached.
        findPreference<Preference>("sensor_archive_settings")!!
            .setOnPreferenceClickListener { preference -> onArchiveSettingsClick(preference) }
    }

    private fun bindArchiveErase() {
        findPreference<Preference>("sensor_archive_erase")!!
            .setOnPreferenceClickListener { preference -> onArchiveEraseClick(preference) }
    }

    private fun bindAdvertisingPower(sensorFeatures: DeviceInfo) {
        advertisingPowerPreference = findPreference<SliderPreference>("settings_advertising_power")!!
        advertisingPowerPreference.isVisible = sensorFeatures.hasAdvertisingSettings
        advertisingPowerPreference.setOnPreferenceChangeListener { preference, newValue ->
            onAdvertisingPowerChanged(preference, newValue)
        }
    }

    private fun bindEnergySaving(sensorFeatures: DeviceInfo) {
        energySavingCategory = findPreference<PreferenceCategory>("settings_power_saving_category")!!
        energySavingCategory.isVisible = sensorFeatures.hasEnergySaving

        // The bounds set here are read by the preference itself. onSilentPeriodChanged then maps
        // the chosen value into the device encoding.
        silentPeriodPreference = findPreference<FloatPreference>("sensor_silent_period")!!
        val hasSupportFineSilentPeriod = sensorFeatures.hasZeroSilentPeriod
        // Devices supporting a zero period get a minimum of 0, and extended devices get a maximum
        // of 25000. Otherwise both bounds stay as the XML sets them.
        if (hasSupportFineSilentPeriod) {
            silentPeriodPreference.minValue = 0
        }
        if (sensorFeatures.hasExtendedSilentPeriod) {
            silentPeriodPreference.maxValue = 25000
        }

        // sensorFeatures is captured so the handler knows which silent-period encoding to send.
        silentPeriodPreference.setOnPreferenceChangeListener { preference, newValue ->
            onSilentPeriodChanged(sensorFeatures, preference, newValue)
        }
    }

    private fun bindTempCalibration(sensorFeatures: DeviceInfo) {
        tempCalibrationPreference = findPreference<FloatPreference>("sensor_temperature_calibration")!!
        tempCalibrationPreference.isVisible = sensorFeatures.hasTempCalibration
        tempCalibrationPreference.setOnPreferenceChangeListener { preference, newValue ->
            onTempCalibrationChanged(preference, newValue)
        }
    }

    private fun bindThBle(sensorFeatures: DeviceInfo) {
        thBleEnabledPreference = findPreference<SwitchPreferenceCompat>("sensor_th_ble_state")!!
        thBleEnabledPreference.isVisible = sensorFeatures.hasThBle
        thBleEnabledPreference.setOnPreferenceChangeListener { preference, newValue ->
            onThBleChanged(preference, newValue)
        }
    }

    /**
     * The returned Boolean repeats hasArchive; onFeaturesBound ignores it.
     */
    private fun setArchiveVisible(sensorFeatures: DeviceInfo): Boolean {
        archivePreferenceCategory =
            findPreference<PreferenceCategory>("sensor_archive_category")!!
        archivePreferenceCategory.isVisible = sensorFeatures.hasArchive

        return sensorFeatures.hasArchive
    }

    private fun setSensorsVisible(sensorFeatures: DeviceInfo): Boolean {
        sensorsPreferenceCategory =
            findPreference<PreferenceCategory>("settings_sensor_category")!!
        sensorsPreferenceCategory.isVisible = sensorFeatures.hasSensors

        return sensorFeatures.hasSensors
    }

    private fun setBeaconModeVisible(sensorFeatures: DeviceInfo): Boolean {
        beaconModePreferenceCategory =
            findPreference<PreferenceCategory>("beacon_mode_pref_category")!!
        beaconModePreferenceCategory.isVisible = sensorFeatures.hasBeaconMode

        return sensorFeatures.hasBeaconMode
    }

    private fun setWorkModeVisible(sensorFeatures: DeviceInfo): Boolean {
        val workMode =
            findPreference<PreferenceCategory>("sensor_work_mode_cat")
        // findPreference may return null, so the !! turns a missing work-mode category into a
        // NullPointerException here.
        workMode!!.isVisible = sensorFeatures.hasBeaconMode
        return sensorFeatures.hasBeaconMode
    }

    // EVENT HANDLERS
    private fun onAdvertisingModeChanged(
        preference: Preference,
        o: Any,
    ): Boolean {
        // The value arrives as one of the entry strings "0" or "1" set in bindAdvertisingMode.
        val i = (o as String).toInt()

        val featuresList = deviceConfiguration.setPowerMode(i)
        executeCommand(featuresList)

        return true
    }

    private fun onAdvertisingPowerChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        // The slider hands over its value as an Int, which is sent unchanged as the power level.
        val i = newValue as Int
        val featuresList = deviceConfiguration.setPowerLevel(i)
        executeCommand(featuresList)
        return true
    }

    private fun onExtGerkonChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        val isEnabled = newValue as Boolean

        // The Hall sensor and the external gerkon are kept mutually exclusive on screen: enabling
        // one unchecks the other and shows a conflict toast. Setting isChecked in code does not
        // fire the other switch's change listener, so no command for that sensor is sent from
        // here.
        if(isEnabled) {
            if(hallSensorPreference.isChecked)
            {
                hallSensorPreference.isChecked = false
                Toast.makeText(
                    context,
                    R.string.hall_gerkon_conflict,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }

        // The command is sent for both enabling and disabling, with its own message resource
        // passed to executeCommand.
        val featuresList = deviceConfiguration.setMagnetSensorEnabled(isEnabled)
        executeCommand(featuresList, R.string.msg_ext_gerkon_changed)

        return true
    }

    private fun onHallSensorChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        val isEnabled = newValue as Boolean

        // Mirror of onExtGerkonChanged: enabling Hall unchecks a checked external gerkon switch.
        if(isEnabled) {
            if(extGerkonPreference.isChecked)
            {
                extGerkonPreference.isChecked = false
                Toast.makeText(
                    context,
                    R.string.hall_gerkon_conflict,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }

        val featuresList = deviceConfiguration.setHallSensorEnabled(isEnabled)
        executeCommand(featuresList, R.string.msg_hall_sensor_changed)

        return true
    }

    private fun onHumidSensorChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        val isEnabled = newValue as Boolean
        val featuresList = deviceConfiguration.setHumiditySensorEnabled(isEnabled)
        executeCommand(featuresList, R.string.msg_humidity_sensor_changed)

        return true
    }

    private fun onTempCalibrationChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        // The calibration preference delivers an Int, which is passed straight to the device
        // command.
        val featuresList = deviceConfiguration.setTempCalibration(newValue as Int)
        executeCommand(featuresList, R.string.msg_temp_calibration_changed)

        return true
    }

    private fun onInvertedHallChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        val isEnabled = newValue as Boolean
        val featuresList = deviceConfiguration.setInvertedHallEnabled(isEnabled)
        executeCommand(featuresList)

        return true
    }

    private fun onLightSensorChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        val isEnabled = newValue as Boolean
        val featuresList = deviceConfiguration.setLightSensorEnabled(isEnabled)
        executeCommand(featuresList, R.string.msg_light_sensor_changed)

        return true
    }

    private fun onLightFormatChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        val isSupported = newValue as Boolean
        val featuresList = deviceConfiguration.setLightFormat(isSupported)
        executeCommand(featuresList)

        return true
    }

    // Extended range is sent as 0 = 0.1 s, 1 = 0.5 s, n + 1 = n s; otherwise as whole seconds
    private fun onSilentPeriodChanged(
        deviceInfo: DeviceInfo,
        preference: Preference,
        newValue: Any,
    ): Boolean {
        // The preference value is in hundredths of a second. Extended examples: 20 gives 0 ("0.1
        // s"), 40 gives 1 ("0.5 s"), and 250 gives 250/100 = 2, shown as "2 s" and sent as 3.
        // Without the extended range, 250 is sent as 2, while 40 becomes 0, shown as "0.5 s" and
        // sent as 0.
        var value = newValue as Int
        if (deviceInfo.hasExtendedSilentPeriod) {
            if (value < 36) {
                silentPeriodPreference.summary = "0.1 ${getString(R.string.seconds)}"
                value = 0
            } else if (value < 100) {
                silentPeriodPreference.summary = "0.5 ${getString(R.string.seconds)}"
                value = 1
            } else {
                value /= 100

                silentPeriodPreference.summary = "$value ${getString(R.string.seconds)}"
                // The increment comes after the summary is built, so the screen shows whole
                // seconds while the device receives seconds plus one.
                value++
            }
        } else {
            value = value / 100
            silentPeriodPreference.summary =
                "${if (value == 0) "0.5" else value} ${getString(R.string.seconds)}"
        }

        val featuresList = deviceConfiguration.setSilentPeriod(value)
        executeCommand(featuresList, R.string.msg_silent_period_changed)

        return true
    }

    /**
     * Returning true marks the click as handled after navigating to the archive settings
     * destination.
     */
    private fun onArchiveSettingsClick(preference: Preference): Boolean {
        ToastUtils.navigateFromFragment(this, R.id.action_to_archive_settings)
        return true
    }

    private fun onArchiveEnabledChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        val isEnabled = newValue as Boolean
        // The command and message are the same whether the archive is being enabled or disabled.
        val featuresList = deviceConfiguration.setArchiveEnabled(isEnabled)

        executeCommand(featuresList, R.string.archive_sync_disabled)
        return true
    }

    private fun onThBleChanged(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        // The switch is not flipped directly. The method returns false so the preference keeps its
        // old state until the user confirms.
        val isEnabled = newValue as Boolean

        // The dialog cannot be cancelled, so the user must choose. "No" only dismisses it and
        // leaves the switch and the device unchanged.
        AlertDialogBuilder(requireContext())
            .setTextAndIconResource(R.string.attention, R.drawable.ic_warning)
            .setMessage(R.string.msg_confirm_ble_beacon_mode)
            .setPositiveButton(R.string.yes) { di, i ->
                thBleEnabledPreference.isChecked = isEnabled
                // Only after "Yes" is the switch set by hand and the command sent.
                // restartAfterThBle is passed to executeCommand as its third argument.
                val featuresList = deviceConfiguration.setThBleEnabled(isEnabled)
                executeCommand(
                    featuresList,
                    R.string.msg_thp_ble_changed,
                    ::restartAfterThBle,
                )
            }
            .setNegativeButton(R.string.no) { dialogInterface, i ->
                dialogInterface.dismiss()
            }
            .setCancelable(false)
            .show()

        return false
    }

    /**
     * Calls popToStart and then ToastUtils.popToStartFromFragment, both pointing navigation back
     * to the start.
     */
    private fun restartAfterThBle() {
        popToStart()

        ToastUtils.popToStartFromFragment(this)
    }

    private fun onPackageSettingClick(preference: Preference): Boolean {
        ToastUtils.navigateFromFragment(this, R.id.action_to_advertising_settings)
        return true
    }

    private fun onArchiveEraseClick(preference: Preference): Boolean {
        // A custom title view with a warning icon is inflated, and erasing happens only through
        // the positive button's onEraseConfirmed. Cancel passes a null listener, which just closes
        // the dialog.
        val binding = DialogContentBinding.inflate(layoutInflater)
        binding.title.setText(R.string.warning_erase_archive)
        binding.icon.setImageResource(R.drawable.ic_attention)
        MaterialAlertDialogBuilder(requireContext())
            .setView(binding.root)
            .setMessage(R.string.erase_archive)
            .setPositiveButton(R.string.erase_archive_confirm, ::onEraseConfirmed)
            .setNegativeButton(R.string.cancel, null)
            .show()
        return false
    }

    /**
     * The signature matches DialogInterface.OnClickListener, so it can be passed as the
     * ::onEraseConfirmed reference. The dialog and button arguments are ignored.
     */
    private fun onEraseConfirmed(
        di: DialogInterface,
        i: Int,
    ) {
        eraseArchive()
    }

    /**
     * Both branches post to the main handler, so UI work runs there whatever thread calls this.
     * removeCallbacks cancels every pending run of archiveSizeUpdater before the final size is
     * posted.
     */
    fun onArchiveSyncChanged(archiveInSync: Boolean) {
        if (archiveInSync) {
            getMainHandler().post { showArchiveLoading() }
            getMainHandler().post(archiveSizeUpdater)
        } else {
            getMainHandler().removeCallbacks(archiveSizeUpdater)
            getMainHandler().post { showArchiveSize() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the size polling loop, which would otherwise keep reposting itself after the
        // fragment is destroyed. stopSync is then asked of the archive controller, if one was set.
        getMainHandler().removeCallbacks(archiveSizeUpdater)
        archiveController?.stopSync()
    }

    // INTERNAL METHODS
    private fun eraseArchive() {
        // The progress indicator stays visible until one of the listener callbacks below hides it.
        setProgressVisible(true)
        archiveController?.flush(object : ConnectionListener {
            // The archive controller reports a done erase as onDisconnect and a failed one as
            // onConnect.
            override fun onDisconnect() {
                setProgressVisible(false)
                Toast.makeText(context, R.string.archive_erased_msg, Toast.LENGTH_SHORT).show()
            }

            override fun onConnect() {
                setProgressVisible(false)
                Toast.makeText(context, R.string.archive_not_erased_msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Inverse of onSilentPeriodChanged, and it does nothing unless the device has energy saving.
     * Extended examples: 0 gives value 10 ("0.1 s"), 1 gives 50 ("0.5 s"), and 3 gives
     * silentPeriodMsec 2, value 200 ("2 s"). Without the extended range, 2 gives value 200 ("2 s")
     * and 0 gives value 0 shown as "0.5 s".
     */
    private fun updateSilentPeriod(
        silentPeriod: Int,
        deviceInfo: DeviceInfo,
    ) {
        if (deviceInfo.hasEnergySaving) {
            if (deviceInfo.hasExtendedSilentPeriod) {
                when (silentPeriod) {
                    0 -> {
                        silentPeriodPreference.summary = ("0.1 ${getString(R.string.seconds)}")
                        silentPeriodPreference.value = (10)
                    }

                    1 -> {
                        silentPeriodPreference.summary = ("0.5 ${getString(R.string.seconds)}")
                        silentPeriodPreference.value = (50)
                    }

                    else -> {
                        val silentPeriodMsec = silentPeriod - 1
                        silentPeriodPreference.summary = ("$silentPeriodMsec ${getString(R.string.seconds)}")
                        silentPeriodPreference.value = (silentPeriodMsec * 100)
                    }
                }
            } else {
                silentPeriodPreference.value = (silentPeriod * 100)
                silentPeriodPreference.summary = (
                        "${if (silentPeriod == 0) "0.5" else silentPeriod} ${
                            getString(
                                R.string.seconds
                            )
                        }"
                        )
            }
        }
    }

    /**
     * Out-of-range modes from the device leave the current list selection unchanged instead of
     * selecting a value with no matching entry.
     */
    private fun setAdvertisingMode(advertisingMode: Int) {
        if (advertisingMode in 0..1) {
            advertisingModePreference.value = advertisingMode.toString()
        }
    }

    private fun setAdvertisingPower(advertisingPower: Int) {
        // Written without a range check; clamping, if any, is left to the slider preference.
        advertisingPowerPreference.value = advertisingPower
    }

    private fun setExtGerkon(isEnabled: Boolean) {
        extGerkonPreference.isChecked = isEnabled
    }

    private fun setHallSensor(isEnabled: Boolean) {
        hallSensorPreference.isChecked = isEnabled
    }

    private fun setLightSensor(isEnabled: Boolean) {
        lightSensorPreference.isChecked = isEnabled
    }

    private fun setHumidSensor(isEnabled: Boolean) {
        humidSensorPreference.isChecked = isEnabled
    }

    private fun setArchiveEnabled(isEnabled: Boolean) {
        archiveEnabledPreference.isChecked = isEnabled
    }

    private fun setTempCalibration(tempCalibrationValue: Int) {
        tempCalibrationPreference.value = tempCalibrationValue
    }
}
