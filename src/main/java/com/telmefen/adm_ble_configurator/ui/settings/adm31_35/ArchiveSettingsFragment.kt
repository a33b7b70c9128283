/*
 * Shows and edits a sensor's archive settings: record period, alarm mode switch, alarm record
 * period, and temperature and humidity limits. onCreatePreferences loads the preference XML and
 * subscribes to the injected deviceConfiguration. Its status result binds each preference to its
 * range, visibility and change listener, and every successful sensor settings update pushes the
 * device's current values into those preferences. User edits go the other way: each listener sends
 * one setter call to deviceConfiguration and shows a snackbar if it fails. The two configuration
 * subscriptions are held in disposables and cleared in onDestroy.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm31_35

import io.reactivex.rxjava3.disposables.CompositeDisposable
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import app.command.extended.SensorSettings
import ble.gatt.BleConnection
import com.telmefen.adm_ble_configurator.R
import com.telmefen.uicommon.custom_preferences.DoubleNumberPreference
import com.telmefen.uicommon.custom_preferences.NumberPreference
import app.device2.BeaconConfiguration
import app.device2.DeviceInfo
import javax.inject.Inject
import app.result.Message
import app.result.Success
import terminal.ui.NoOpTerminalViewModel
import app.ui.MessageUtils
import app.util2.CompletableUtils

class ArchiveSettingsFragment : HiltArchiveFragment(true) {
    // device configuration

    @Inject
    lateinit var viewModelFactory: BleConnection
    @Inject
    lateinit var deviceConfiguration: BeaconConfiguration

    // preferences

    private lateinit var archiveRecordPeriodPreference: NumberPreference
    private lateinit var archiveTempLimits: DoubleNumberPreference
    private lateinit var archiveHumidityLimits: DoubleNumberPreference
    private lateinit var archiveAlarmRecordPeriodPreference: NumberPreference

    private lateinit var archiveEnableAlarmMode: SwitchPreferenceCompat

    // disposables

    private val disposables = CompositeDisposable()

    companion object {}

    // create view model

    override fun createViewModel(): NoOpTerminalViewModel =
         ViewModelProvider(this).get(NoOpTerminalViewModel::class.java)

    override fun clearPreferenceState() {
    }

    override fun onDestroy() {
        // Clearing before super.onDestroy stops status and settings callbacks from reaching
        // preferences after the fragment is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    // create preferences

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.sensor_archive_advanced_preferences, rootKey)

        // Must follow setPreferencesFromResource, because the callbacks look up preferences by key
        // on the loaded screen.
        subscribeToConfiguration()
    }

    // subscribe to configuration

    private fun subscribeToConfiguration() {
        // Status is read once. On error, the throwable's message is shown, or N/A when it has
        // none.
        disposables.add(
            CompletableUtils.subscribeSingleWith(deviceConfiguration.status,
                { applyConfiguration(it) },
                { showMessage(Message(it.message ?: "N/A")) }
            )
        )

        // Updates that are not Success are ignored. The apply calls write to fields that are
        // assigned only in the bind methods, so they depend on applyConfiguration having run
        // first.
        disposables.add(
            deviceConfiguration.observeSensorSettings().subscribe {
                if (it is Success<*>) {
                    with (it.value as SensorSettings) {
                        applyRecordPeriod(reportPeriod)
                        // One measurePeriod drives two preferences. For example, 30 turns the
                        // switch on and shows 30, while 0 turns it off and shows 1 through the
                        // mapping in setAlarmRecordPeriod.
                        applyAlarmEnabled(measurePeriod > 0)
                        applyAlarmRecordPeriod(measurePeriod)
                        applyTempLimits(temperatureMin, temperatureMax)
                        applyHumidityLimits(humidityMin, humidityMax)
                    }
                }
            }
        )
    }

    /**
     * Each bind call looks up its preference by key and assigns the lateinit field that the apply
     * methods later write to. The non-null assertions throw if a key is missing from the XML.
     */
    private fun applyConfiguration(deviceInfo: DeviceInfo) {
        bindRecordPeriod(deviceInfo)
        updateThresholdsVisibility(deviceInfo)
        bindAlarmEnablePreference(deviceInfo)
        bindAlarmRecordPeriod(deviceInfo)
        bindTempLimits(deviceInfo)
        bindHumidityLimits(deviceInfo)
    }

    /**
     * Only hides the thresholds category, when isRecorderOrAdm35 is false; nothing here makes it
     * visible again.
     */
    private fun updateThresholdsVisibility(deviceInfo: DeviceInfo): Boolean {
        val isAdm31RecorderOrAdm35 = deviceInfo.isRecorderOrAdm35()
        val limitsCategory = preferenceScreen.findPreference<PreferenceCategory>("sensor_archive_thresholds_category")
        if (!isAdm31RecorderOrAdm35) {
            limitsCategory?.isVisible = false
        }

        return isAdm31RecorderOrAdm35
    }

    private fun bindRecordPeriod(deviceInfo: DeviceInfo) {
        archiveRecordPeriodPreference = findPreference<NumberPreference>("sensor_archive_record_period")!!
        // The first and second values of this pair become the allowed minimum and maximum. With a
        // pair of 1 and 60, the helper shows 1..60 and the error text is the message_error string
        // followed by 1..60.
        val frameLimit = deviceInfo.getChunkResult()

        with (archiveRecordPeriodPreference) {
            minValue = frameLimit.first.toInt()
            maxValue = frameLimit.second.toInt()
            helperText = "%d..%d".format(frameLimit.first, frameLimit.second)
            errorText = getString(R.string.message_error) + " ${" %d..%d".format(frameLimit.first, frameLimit.second)}"
        }

        // Returning true lets the preference keep the new value at once. The device write runs on
        // its own, and a failure only shows a snackbar without restoring the old value.
        archiveRecordPeriodPreference.setOnPreferenceChangeListener { preference, newValue ->
            val value = newValue as Int
            CompletableUtils.subscribeCompletableWith(deviceConfiguration.setReportPeriod(value), this::ignoreRecordPeriodSuccess, this::showRecordPeriodError)
            true
        }
    }

    private fun setRecordPeriod(value: Int) {
        archiveRecordPeriodPreference.setValue(value)
    }

    private fun applyRecordPeriod(recordPeriod: Int) = setRecordPeriod(recordPeriod)

    private fun ignoreRecordPeriodSuccess() { }

    private fun showRecordPeriodError(it: Throwable) =
        MessageUtils.showSnackbar(R.string.message_fail, view)

    private fun bindTempLimits(deviceInfo: DeviceInfo) {
        archiveTempLimits = findPreference<DoubleNumberPreference>("archive_temp_limits")!!
        archiveTempLimits.setOnPreferenceChangeListener { preference, newValue ->
            val value = newValue as Pair<Int, Int>
            CompletableUtils.subscribeCompletableWith(deviceConfiguration.setTemperatureThresholds(value),
                this::ignoreTempLimitsSuccess, this::showTempLimitsError
            )
            true
        }
    }

    /**
     * Writes low through setValue and high through setValue2 on the same preference.
     */
    private fun setTempLimits(low: Int, high: Int) {
        archiveTempLimits.setValue(low)
        archiveTempLimits.setValue2(high)
    }

    private fun applyTempLimits(low: Int, high: Int) = setTempLimits(low, high)

    private fun ignoreTempLimitsSuccess() { }

    private fun showTempLimitsError(it: Throwable) =
        MessageUtils.showSnackbar(2131952800, view)

    private fun bindHumidityLimits(deviceInfo: DeviceInfo) {
        // Like bindTempLimits, this sets no range from deviceInfo and only attaches the listener,
        // which sends the pair to setHumidityThresholds.
        archiveHumidityLimits = findPreference<DoubleNumberPreference>("archive_humidity_limits")!!
        archiveHumidityLimits.setOnPreferenceChangeListener { preference, newValue ->
            val value = newValue as Pair<Int, Int>
            CompletableUtils.subscribeCompletableWith(deviceConfiguration.setHumidityThresholds(value),
                this::ignoreHumiditySuccess, this::showHumidityError
            )
            true
        }
    }

    private fun setHumidityLimits(low: Int, high: Int) {
        archiveHumidityLimits.setValue(low)
        archiveHumidityLimits.setValue2(high)
    }

    private fun applyHumidityLimits(low: Int, high: Int) = setHumidityLimits(low, high)

    private fun ignoreHumiditySuccess() { }

    private fun showHumidityError(it: Throwable) =
        MessageUtils.showSnackbar(2131952800, view)

    private fun bindAlarmEnablePreference(deviceInfo: DeviceInfo) {
        archiveEnableAlarmMode = findPreference<SwitchPreferenceCompat>("enable_alarm_state_preference")!!
        // The switch writes 1 or 0 as the alarm period through setMeasurePeriod, the same call the
        // alarm period field uses.
        archiveEnableAlarmMode.setOnPreferenceChangeListener { preference, newValue ->
            val enabled = newValue as Boolean
            val value = if (enabled) 1 else 0
            // The period field is updated before the write so both preferences stay in step.
            // Enabling shows 1, and disabling also shows 1 because setAlarmRecordPeriod maps 0 to
            // 1, while the device receives 0.
            setAlarmRecordPeriod(value)
            CompletableUtils.subscribeCompletableWith(deviceConfiguration.setMeasurePeriod(value), this::ignoreAlarmEnableSuccess, this::showAlarmEnableError)
            true
        }
    }

    private fun setAlarmEnabled(enabled: Boolean) {
        archiveEnableAlarmMode.isChecked = enabled
    }

    private fun applyAlarmEnabled(enabled: Boolean) = setAlarmEnabled(enabled)

    private fun ignoreAlarmEnableSuccess() { }

    private fun showAlarmEnableError(it: Throwable) =
        MessageUtils.showSnackbar(R.string.message_fail, view)

    private fun bindAlarmRecordPeriod(deviceInfo: DeviceInfo) {
        archiveAlarmRecordPeriodPreference = findPreference<NumberPreference>("sensor_archive_alarm_record_period")!!
        // Hidden on the same devices as the thresholds category, and limited to the same chunk
        // range as the record period.
        archiveAlarmRecordPeriodPreference.isVisible = deviceInfo.isRecorderOrAdm35()
        val frameLimit = deviceInfo.getChunkResult()
        archiveAlarmRecordPeriodPreference.apply {
            minValue = frameLimit.first.toInt()
            maxValue = frameLimit.second.toInt()
            helperText = "%d..%d".format(frameLimit.first, frameLimit.second)
            errorText = getString(R.string.message_error) + " ${" %d..%d".format(frameLimit.first, frameLimit.second)}"
        }

        archiveAlarmRecordPeriodPreference.setOnPreferenceChangeListener { preference, newValue ->
            val value = newValue as Int
            // Entered periods go to setMeasurePeriod, the same call the alarm switch uses. A
            // nonzero value therefore turns the switch on at the next sensor settings update.
            CompletableUtils.subscribeCompletableWith(deviceConfiguration.setMeasurePeriod(value), this::ignoreAlarmRecordPeriodSuccess, this::showAlarmRecordPeriodError)
            true
        }
    }

    private fun setAlarmRecordPeriod(value: Int) {
        // Zero is shown as 1, so the field never displays 0, even while alarm mode is off.
        archiveAlarmRecordPeriodPreference.setValue(if (value == 0) 1 else value)
    }

    private fun applyAlarmRecordPeriod(value: Int) = setAlarmRecordPeriod(value)

    private fun ignoreAlarmRecordPeriodSuccess() { }

    private fun showAlarmRecordPeriodError(it: Throwable) =
        MessageUtils.showSnackbar(2131952780, view)
}
