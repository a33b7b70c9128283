/*
 * Provides a preference screen that reads a device's settings and writes the user's changes back
 * to it. Once features are bound, onFeaturesBound looks up each preference by key and attaches
 * listeners, then merges three configuration streams so onConfigLoaded can fill the switches,
 * slider, tick-interval summary and mode lists. Mode and submode changes update the lists first,
 * send setWorkMode, and adjust the package-settings entry in the callbacks passed with the write.
 * The workState field carries the last loaded or chosen mode and is shared by the submode
 * listener, the password switch and the package-settings navigation.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm34

import android.content.DialogInterface
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.command.info.BaseSettings as BeaconSettings
import com.google.android.material.snackbar.Snackbar
import com.telmefen.adm_ble_configurator.R
import com.telmefen.uicommon.custom_preferences.SliderPreference
import com.telmefen.uicommon.custom_preferences.ThemedListPreference
import app.device2.DeviceInfo
import terminal.ui.AlertDialogBuilder
import app.navigation.NumberFormatter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3
import app.tag.frame.StatusPacket
import app.result.Failure
import app.result.Outcome
import app.result.PartialSuccess
import app.result.Success
import app.command.beacon.BeaconData as BeaconConfig
import app.tag.frame.BasePacket
import app.ui.MessageUtils
import app.ui.ToastUtils
import app.ui.ViewUtils
import app.model.WorkMode

class Adm34SettingsFragment : InjectableBaseFragment(false) {

    // Mode preferences
    private lateinit var workModesPref: ThemedListPreference
    private lateinit var workSubModePreference: ThemedListPreference
    private lateinit var packageSettingsPref: Preference
    private lateinit var advPowerPref: SliderPreference

    private lateinit var ledPref: SwitchPreferenceCompat
    private lateinit var soundPref: SwitchPreferenceCompat
    private lateinit var batteryLowSoundPref: SwitchPreferenceCompat

    // Current state
    private var currentMode = 0
    /**
     * Until the first configuration arrives this defaults to mode 1, so a click on package
     * settings before loading opens the mode 1 screen.
     */
    private var workState = WorkMode(1, 0)
    /**
     * Replaced on each load by the packet of every beacon config the device reports.
     */
    private var sensorList: List<BasePacket> = listOf(
        StatusPacket(0x02.toByte(), 0x01.toByte()),
        StatusPacket(0x02.toByte(), 0x01.toByte())
    )

    /**
     * Every key passed to findPreference below must exist in this XML, since each lookup is forced
     * with !! and a missing key throws at bind time.
     */
    override fun getPreferencesXml(): Int = R.xml.settings_adm_3x_fragment

    /**
     * Stores the switch found by key as the password preference and routes its changes through
     * onSecurityPasswordChanged.
     */
    override fun bindPasswordRequestState(sensorFeatures: DeviceInfo) {
        setPasswordEnabledPreference(findPreference("security_request_password_state"))
        getPasswordEnabledPreference().setOnPreferenceChangeListener { preference, newValue ->
            onSecurityPasswordChanged(preference, newValue)
        }
    }

    private fun onSecurityPasswordChanged(
        preference: Preference,
        newValue: Any
    ): Boolean {
        // Switching on shows the disable-password dialog and returns false, so the switch does not
        // change here; switching off returns true so it shows unchecked at once.
        return if (newValue as Boolean) {
            showDisablePasswordDialog()
            false
        } else {
            // In mode 0 the reset needs confirmation; in any other mode configuration mode is
            // turned off without asking.
            if (workState.mode == 0) {
                AlertDialogBuilder(requireContext())
                    .setTextAndIconResource(R.string.are_you_sure_title, R.drawable.ic_baseline_warning_amber_24dp)
                    .setMessage(R.string.security_request_password_reset)
                    .setPositiveButton(R.string.are_you_sure_positive) { dialog, _ ->
                        onResetConfirmed(dialog, R.string.password_reset_unhandled_error)
                    }
                    .setNegativeButton(R.string.alert_dialog_negative) { dialog, _ ->
                        onResetCancelled(dialog)
                    }
                    .setCancelable(false)
                    .show()
            } else {
                runActionWithCompletion(
                    getDeviceConfiguration().setConfigurationModeEnabled(false),
                    R.string.password_reset_unhandled_error
                ) { }
            }
            true
        }
    }

    private fun onResetConfirmed(dialog: DialogInterface, unhandledErrorRes: Int) {
        runActionWithCompletion(
            getDeviceConfiguration().setConfigurationModeEnabled(false),
            unhandledErrorRes
        ) { }
        dialog.dismiss()
    }

    private fun onResetCancelled(dialog: DialogInterface) {
        // The switch was already shown unchecked, so cancelling puts it back to checked.
        getPasswordEnabledPreference().isChecked = true
        dialog.dismiss()
    }

    /**
     * Preferences must be initialised before the subscriptions, because the load callbacks write
     * to lateinit fields and would throw if they ran first.
     */
    override fun onFeaturesBound(sensorFeatures: DeviceInfo) {
        initWorkModePref(sensorFeatures)
        initWorkSubModePref()
        initPackageSettingsPref()
        initAdvPowerPref()
        initLedPref()
        initSoundPref()
        initBatteryLowSoundPref()

        val beaconSettingsSingle = getDeviceConfiguration().observeBaseSettings()
        val workModeSingle = getDeviceConfiguration().observeWorkMode()
        val sensorConfigsSingle = getDeviceConfiguration().observeBeaconData()
        // combineLatest emits only after all three streams have emitted once, then again whenever
        // any of them emits, pairing the new value with the latest of the others.
        val allSingle = Observable.combineLatest(
            beaconSettingsSingle,
            workModeSingle,
            sensorConfigsSingle,
            object : Function3<Outcome<BeaconSettings>, Outcome<WorkMode>, Outcome<Array<BeaconConfig>>, Outcome<Triple<BeaconSettings, WorkMode, Array<BeaconConfig>>>> {
                override fun apply(
                    s1: Outcome<BeaconSettings>,
                    s2: Outcome<WorkMode>,
                    s3: Outcome<Array<BeaconConfig>>
                ): Outcome<Triple<BeaconSettings, WorkMode, Array<BeaconConfig>>> {
                    return if (s1 is Success && s2 is Success && s3 is Success) {
                        // A partial result still counts as success, so the screen is filled and
                        // only a snackbar warns that some reads were incomplete.
                        if (s1 is PartialSuccess || s2 is PartialSuccess || s3 is PartialSuccess) {
                            MessageUtils.showSnackbar(R.string.partial_read_error_message, view)
                        }
                        Success(Triple(s1.value, s2.value, s3.value))
                    } else {
                        // A single result that is not a Success turns the whole combination into a
                        // Failure, so onConfigLoaded does not receive that update.
                        Failure(IllegalArgumentException("Failed to read configs"))
                    }
                }
            }
        )
        subscribeObservable(allSingle, ::onConfigLoaded)

        // A second, separate subscription to the same work-mode stream keeps currentMode in step.
        subscribeObservable(getDeviceConfiguration().observeWorkMode(), ::onModeLoaded)
    }

    private fun initSoundPref() {
        // Forced lookup: throws if the key is absent from the preferences XML.
        soundPref = findPreference("settings_sound_accompaniment")!!
        soundPref.setOnPreferenceChangeListener { _, newValue -> onSoundChanged(newValue) }
    }

    private fun onSoundChanged(newValue: Any): Boolean {
        executeCommand(
            getDeviceConfiguration().setSoundEnabled(newValue as Boolean)
        )
        return true
    }

    private fun initBatteryLowSoundPref() {
        batteryLowSoundPref = findPreference("settings_battery_low_sound")!!
        batteryLowSoundPref.setOnPreferenceChangeListener { _, newValue ->
            onBatteryLowSoundChanged(newValue)
        }
    }

    private fun onBatteryLowSoundChanged(newValue: Any): Boolean {
        executeCommand(
            getDeviceConfiguration().setBatteryLowSoundEnabled(newValue as Boolean)
        )
        return true
    }

    private fun onConfigLoaded(combinedResult: Triple<BeaconSettings, WorkMode, Array<BeaconConfig>>) {
        val settings = combinedResult.first
        // Storing the loaded mode in workState means later submode changes and package-settings
        // clicks use the device's mode.
        val workMode = combinedResult.second.also { workState = it }
        sensorList = combinedResult.third.map { it.packet }

        // The interval is divided by 1000 to get seconds, e.g. 2500 gives 2.5, which is formatted
        // and followed by the seconds unit.
        val tickIntervalValue =
            settings.interval.toDouble() / 1000.0
        findPreference<Preference>("settings_tick_interval")!!.summary =
            "${
                NumberFormatter.format(
                    tickIntervalValue,
                    1
                )
            } ${getString(R.string.units_in_seconds)}"

        updateWorkModeUi(workMode)

        setAdvPower(settings.powerLevel)
        setLedEnabled(settings.ledEnabled)
        // Sound and low-battery sound have no fields of their own and are taken from positions 9
        // and 10 of the flags.
        setSoundEnabled(settings.flags.isSet(9))
        setBatteryLowSoundEnabled(settings.flags.isSet(10))
    }

    private fun onModeLoaded(result: WorkMode) {
        currentMode = result.mode
    }

    private fun updateWorkModeUi(workMode: WorkMode) {
        // The device uses mode 100 for package mode, which the list shows as its fourth entry.
        val isPackageMode = workMode.mode == 100

        // Device mode maps to list index: 4 gives 2, 100 gives 3 and disables package settings,
        // any other mode is used as the index itself and enables it, so it must fall within
        // entryValues; mode 4 leaves the package-settings state as it was.
        val modeIndex = when (workMode.mode) {
            4 -> 2
            else -> {
                if (isPackageMode) {
                    packageSettingsPref.isEnabled = false
                    3
                } else {
                    packageSettingsPref.isEnabled = true
                    workMode.mode
                }
            }
        }
        workModesPref.value = workModesPref.entryValues[modeIndex] as String

        // Relay entries go with mode 0, package entries with mode 100 and beacon entries with
        // every other mode, including 4; the values below follow the same choice.
        workSubModePreference.setEntries(
            when {
                workMode.mode == 0 -> R.array.adm34_relay_submode_entries
                isPackageMode -> R.array.adm34_package_submode_entries
                else -> R.array.adm34_beacon_submode_entries
            }
        )

        workSubModePreference.setEntryValues(
            when {
                workMode.mode == 0 -> R.array.adm34_relay_submode_values
                isPackageMode -> R.array.adm34_package_submode_values
                else -> R.array.adm34_beacon_submode_values
            }
        )

        // In mode 4 the submode list is disabled and its value and summary are left unset.
        if (workMode.mode == 4) {
            workSubModePreference.isEnabled = false
            return
        } else
            workSubModePreference.isEnabled = true

        // subMode is used as a direct index, so it must be in range of the arrays chosen above.
        workSubModePreference.value =
            workSubModePreference.entryValues[workMode.subMode] as String
        workSubModePreference.summary =
            workSubModePreference.entries[workMode.subMode] as String
    }

    private fun setAdvPower(advPowerLevel: Int) {
        advPowerPref.setValue(advPowerLevel)
    }

    private fun setLedEnabled(ledEnabled: Boolean) {
        ledPref.isChecked = ledEnabled
    }

    private fun setSoundEnabled(soundEnabled: Boolean) {
        soundPref.isChecked = soundEnabled
    }

    private fun setBatteryLowSoundEnabled(soundEnabled: Boolean) {
        batteryLowSoundPref.isChecked = soundEnabled
    }

    private fun initWorkModePref(sensorFeatures: DeviceInfo) {
        workModesPref = findPreference("adm34_work_mode_pref")!!
        workModesPref.isVisible = sensorFeatures.isAdm34
        workModesPref.setOnPreferenceChangeListener { _, newValue -> onWorkModeChanged(newValue) }
    }

    private fun onWorkModeChanged(
        newValue: Any
    ): Boolean {
        // List value "2" becomes WorkMode.mixed(3, 1, 2), "3" becomes package mode 100, and any
        // other number becomes that mode with submode 0.
        val workMode = Integer.parseInt(newValue as String)
        val value = when (workMode) {
            2 -> WorkMode.mixed(3, 1, 2)
            3 -> WorkMode(100, 0)
            else -> WorkMode(workMode, 0)
        }
        // The UI and workState are updated before the write succeeds; previous is kept so the
        // first callback can restore workState.
        val previous = workState
        updateWorkModeUi(value)
        workState = value
        // Package settings stay disabled while the write is in flight, so the screen cannot be
        // opened for a mode the device may reject.
        packageSettingsPref.isEnabled = false

        runActionWithErrorHandling(
            getDeviceConfiguration().setWorkMode(value, getDevDispatcher().address),
            R.string.message_fail,
            {
                workState = previous
                // After restoring, the entry stays disabled if package mode was the choice.
                packageSettingsPref.isEnabled = newValue != "3"
            },
            {
                packageSettingsPref.isEnabled = true
            }
        )

        // Choosing mode 0 while the password switch is off warns that the device will restart and
        // offers to continue to the disable-password dialog.
        if (value.mode == 0 && !getPasswordEnabledPreference().isChecked) {
            AlertDialogBuilder(requireContext())
                .setTextAndIconResource(R.string.are_you_sure_title, R.drawable.ic_baseline_warning_amber_24dp)
                .setMessage(R.string.settings_are_saved_device_will_restart)
                .setPositiveButton(R.string.are_you_sure_positive) { dialog, _ ->
                    dialog.dismiss()
                    showDisablePasswordDialog()
                }.setNegativeButton(R.string.close) { dialog, _ ->
                    dialog.dismiss()
                }.show()

        }

        // Returning true lets the list keep the chosen value.
        return true
    }

    private fun initWorkSubModePref() {
        workSubModePreference = findPreference("adm34_work_submode_pref")!!
        workSubModePreference.setOnPreferenceChangeListener { _, newValue ->
            val workSubMode = Integer.parseInt(newValue as String)
            // The submode is combined with the mode in workState, which holds the mode last read
            // from the device or last chosen in the list.
            val value = WorkMode(workState.mode, workSubMode)

            // The explanatory snackbar appears only in package mode, with proximity-beacon text
            // for submode 1 and regular-beacon text otherwise.
            if (workModesPref.value == "3") {
                Snackbar
                    .make(
                        requireView(),
                        if (workSubMode == 1)
                            R.string.settings_package_mode_details_snackbar_text_proximity_beacon
                        else
                            R.string.settings_package_mode_details_snackbar_text_regular_beacon,
                        Snackbar.LENGTH_INDEFINITE
                    )
                    .setAction(R.string.more) {
                        // The action only dismisses the snackbar
                    }
                    .apply { view.findViewById<android.widget.TextView>(R.id.snackbar_text)?.maxLines = 4 }
                    .show()
            }
            // The submode list is redrawn with the new value before the device confirms it;
            // workState itself is not changed here.
            updateWorkModeUi(value)
            packageSettingsPref.isEnabled = false

            runActionWithErrorHandling(
                getDeviceConfiguration().setWorkMode(value, getDevDispatcher().address),
                R.string.message_fail,
                {
                    // In package mode the entry stays disabled after this callback, matching
                    // updateWorkModeUi.
                    packageSettingsPref.isEnabled = workModesPref.value != "3"
                },
                {
                    packageSettingsPref.isEnabled = true
                }
            )

            true
        }
    }

    private fun initAdvPowerPref() {
        advPowerPref = findPreference("settings_advertising_power")!!
        advPowerPref.setOnPreferenceChangeListener { _, newValue -> onAdvPowerChanged(newValue) }
    }

    /**
     * The slider delivers an Int, which is sent unchanged as the power level.
     */
    private fun onAdvPowerChanged(newValue: Any): Boolean {
        executeCommand(
            getDeviceConfiguration().setPowerLevel(newValue as Int)
        )
        return true
    }

    private fun initLedPref() {
        ledPref = findPreference("settings_led_accompaniment")!!
        ledPref.setOnPreferenceChangeListener { _, newValue -> onLedChanged(newValue) }
    }

    private fun onLedChanged(newValue: Any): Boolean {
        executeCommand(
            getDeviceConfiguration().setLedEnabled(newValue as Boolean)
        )
        return true
    }

    private fun initPackageSettingsPref() {
        packageSettingsPref = findPreference("advertising_settings_pref")!!
        packageSettingsPref.setOnPreferenceClickListener { preference ->
            onPackageSettingsClicked(preference)
        }
    }

    private fun onPackageSettingsClicked(
        it: Preference
    ): Boolean {
        // Blocks a repeated click for 250 ms so the screen is not opened twice.
        ViewUtils.disablePreferenceTemporarily(it, 250)
        // The screen opened (relay, beacon or mixed) depends on the mode last loaded from the
        // device, or the one chosen while its write is in flight; other modes, including package
        // mode 100, open nothing.
        when (workState.mode) {
            0 -> {
                ToastUtils.navigateFromFragment(this, 2131296325)
            }
            1 -> {
                ToastUtils.navigateFromFragment(this, 2131296323)
            }
            4 -> {
                ToastUtils.navigateFromFragment(this, 2131296324)
            }
        }
        // Returning true marks the click as handled, even when no screen was opened.
        return true
    }

    companion object {

        @JvmStatic
        fun newInstance(): Adm34SettingsFragment {
            return Adm34SettingsFragment()
        }
    }
}
