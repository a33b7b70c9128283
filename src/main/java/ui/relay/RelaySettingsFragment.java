package ui.relay;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.telmefen.uicommon.custom_preferences.FloatPreference;
import com.telmefen.uicommon.custom_preferences.NumberPreference;
import com.telmefen.uicommon.custom_preferences.ThemedListPreference;
import com.telmefen.uicommon.encryptionkey.EncryptionKeyPreference;

import d9.M;

import java.util.ArrayList;

import beacon.BeaconSettings;

import config.DeviceConstants;

import app.device2.DeviceInfo;

import dialog.AlertDialogBuilder;

import keys.KeyEntry;
import keys.KeyStorage;

import messages.MessageUtils;
import messages.ToastUtils;

import relay.RelayManager;

import app.settings.dialog.ListSummaryProvider;

/**
 * Binds relay preferences to device capabilities, shows the device's relay settings, and sends
 * every user edit to the device as a command.
 */
public class RelaySettingsFragment extends BaseSettingsFragment
{
    protected KeyStorage relayStorage;

    private SwitchPreferenceCompat relayStatePreference;
    private SwitchPreferenceCompat feedbackPreference;
    private ThemedListPreference prioritiesPreference;
    private SwitchPreferenceCompat baseStatePreference;
    private SwitchPreferenceCompat alarmStatePreference;

    private SwitchPreferenceCompat enhancedProtectionPreference;

    private ListPreference typePreference;
    private CheckBoxPreference inversePreference1;
    private CheckBoxPreference inversePreference2;

    private NumberPreference advertisingDurationPreference;
    private ListPreference alarmActionPreference;
    private FloatPreference alarmVoltagePreference;
    private NumberPreference alarmTimeoutPreference;

    private RelayManager relayManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Preference.OnPreferenceChangeListener inverseChangeListener;

    /**
     * Set when a relay-state write fails, so the next successful result writes the switch again.
     * It is volatile because callbacks may arrive off the main thread.
     */
    private volatile boolean updateFailed;

    public RelaySettingsFragment() {
        super(false);
    }

    public static RelaySettingsFragment newInstance() {
        return new RelaySettingsFragment();
    }

    /**
     * Only the listener is attached; the switch value comes from applyRelayProperties.
     */
    private void bindRelayStatePreference(final DeviceInfo deviceInfo) {
        relayStatePreference = (SwitchPreferenceCompat) a("relay_state");
        relayStatePreference.setOnPreferenceChangeListener((preference, o) -> onRelayStateChanged(preference, (boolean) o));
    }

    private void reloadSettings() {
        reload();
        ToastUtils.show(this);
    }

    private void bindFeedbackPreference(final DeviceInfo deviceInfo) {
        feedbackPreference = (SwitchPreferenceCompat) a("relay_feedback_state");
        feedbackPreference.L0(deviceInfo.hasRelayFeedback());
        feedbackPreference.setOnPreferenceChangeListener((preference, o) -> onFeedbackChanged(preference, (Boolean) o));
    }

    private void bindPrioritiesPreference(final DeviceInfo deviceInfo) {
        prioritiesPreference = (ThemedListPreference) a("relay_priorities");
        prioritiesPreference.L0(deviceInfo.hasPriorities());
        prioritiesPreference.setOnPreferenceChangeListener((preference, o) -> onPrioritiesChanged(preference, (String) o));
    }

    /**
     * The entry values "0" to "3" are the relay type numbers that onTypeChanged parses and
     * setTypeIndex uses as indexes, so list order must match the type numbers.
     */
    private void bindTypePreference(final DeviceInfo deviceInfo) {
        typePreference = (ListPreference) a("relay_type");
        typePreference.I0(new ListSummaryProvider());

        String[] entries = new String[4];
        entries[0] = q0(R.string.text_relay_type_1);
        entries[1] = q0(R.string.text_relay_type_2);
        entries[2] = q0(R.string.text_relay_type_3);
        entries[3] = q0(R.string.text_relay_type_4);

        String[] entryValues = new String[4];
        entryValues[0] = Integer.toString(0);
        entryValues[1] = Integer.toString(1);
        entryValues[2] = Integer.toString(2);
        entryValues[3] = Integer.toString(3);

        typePreference.e1(entries);
        typePreference.g1(entryValues);
        typePreference.setOnPreferenceChangeListener((preference, o) -> onTypeChanged(preference, (String) o));
    }

    /**
     * The mask is captured when the listener is made, so every edit builds on the mask from the
     * latest settings load, not on earlier edits.
     */
    private void createInverseListener(final int type, final int mask) {
        this.inverseChangeListener = (preference, o) -> onInverseChanged(mask, type, preference, (boolean) o);
    }

    private void bindInversePreferences(final DeviceInfo deviceInfo) {
        inversePreference1 = (CheckBoxPreference) a("relay_inverse_preference_1");
        inversePreference2 = (CheckBoxPreference) a("relay_inverse_preference_2");
    }

    private void bindBaseStatePreference(final DeviceInfo deviceInfo) {
        baseStatePreference = (SwitchPreferenceCompat) a("relay_base_state");
        baseStatePreference.setOnPreferenceChangeListener((preference, o) -> onBaseStateChanged(preference, (Boolean) o));
    }

    private void bindAlarmStatePreference(final DeviceInfo deviceInfo) {
        alarmStatePreference = (SwitchPreferenceCompat) a("relay_alarm_state");
        alarmStatePreference.setOnPreferenceChangeListener((preference, o) -> onAlarmStateChanged(preference, (Boolean) o));
    }

    private void bindEnhancedProtectionPreference(final DeviceInfo deviceInfo) {
        enhancedProtectionPreference = (SwitchPreferenceCompat) a("security_relay_enhanced_protection_preference");
        enhancedProtectionPreference.L0(deviceInfo.hasRelay());
        enhancedProtectionPreference.setOnPreferenceChangeListener((preference, o) -> onEnhancedProtectionChanged(preference, (Boolean) o));
    }

    /**
     * Values follow entry positions up to 5; value 6 is never offered, so value 7 sits at position
     * 6 when both optional groups are present. setAlarmActionAndLimits depends on this layout.
     */
    private void bindAlarmAction(final DeviceInfo deviceInfo) {
        alarmActionPreference = (ListPreference) a("relay_alarm_action");

        ArrayList<String> entries = new ArrayList<>();
        ArrayList<String> entryValues = new ArrayList<>();
        entries.add(q0(R.string.text_relay_alarm_action_1));
        entries.add(q0(R.string.text_relay_alarm_action_2));
        entries.add(q0(R.string.text_relay_alarm_action_3));
        entries.add(q0(R.string.text_relay_alarm_action_4));
        entryValues.add(String.valueOf(0));
        entryValues.add(String.valueOf(1));
        entryValues.add(String.valueOf(2));
        entryValues.add(String.valueOf(3));
        if (deviceInfo.hasVoltageThreshold()) {
            entries.add(q0(R.string.text_relay_alarm_action_5));
            entries.add(q0(R.string.text_relay_alarm_action_6));
            entryValues.add(String.valueOf(4));
            entryValues.add(String.valueOf(5));
        }

        if (deviceInfo.hasExtendedAlarmAction()) {
            entries.add(q0(R.string.text_relay_alarm_action_7));
            entryValues.add(String.valueOf(7));
        }

        alarmActionPreference.e1(entries.toArray(new String[0]));
        alarmActionPreference.g1(entryValues.toArray(new String[0]));
        alarmActionPreference.setOnPreferenceChangeListener((preference, o) -> onAlarmActionChanged(preference, (String) o));
    }

    private void bindVoltageThreshold(final DeviceInfo deviceInfo) {
        alarmVoltagePreference = (FloatPreference) a("relay_alarm_voltage_threshold");
        alarmVoltagePreference.L0(deviceInfo.hasVoltageThreshold());
        alarmVoltagePreference.setOnPreferenceChangeListener((preference, o) -> onVoltageThresholdChanged(preference, (Integer) o));
    }

    private void bindAlarmTimeoutPreference(final DeviceInfo deviceInfo) {
        alarmTimeoutPreference = (NumberPreference) a("relay_alarm_timeout");
        alarmTimeoutPreference.I0(getNumberSummaryProvider());
        alarmTimeoutPreference.setOnPreferenceChangeListener((preference, o) -> onAlarmTimeoutChanged(preference, (Integer) o));
    }

    private void bindAdvertisingDuration(final DeviceInfo deviceInfo) {
        advertisingDurationPreference = (NumberPreference) a("relay_advertising_duration");
        advertisingDurationPreference.L0(deviceInfo.hasRelay());
        advertisingDurationPreference.I0(getNumberSummaryProvider());

        // When the duration is fixed, no listener is attached, so edits are never sent to the
        // device.
        if (!deviceInfo.canChangeAdvertisingDuration()) {
            return;
        }

        advertisingDurationPreference.setOnPreferenceChangeListener((preference, o) -> onAdvertisingDurationChanged(preference, (Integer) o));
    }

    private void updateCategoryVisibility(final DeviceInfo deviceInfo) {
        final boolean relayTest = deviceInfo.hasRelayTest();
        ((PreferenceCategory) a("relay_test_category")).L0(relayTest);

        final boolean relay = deviceInfo.hasRelay();
        ((PreferenceCategory) a("relay_states_category")).L0(relay);
        ((PreferenceCategory) a("relay_outs_category")).L0(relay);
        ((PreferenceCategory) a("relay_communication_loss_category")).L0(relay);
    }

    /**
     * Runs for each settings load. It resets the failure flag and binds every preference before
     * subscribing, so incoming settings find every field already set.
     */
    @Override
    protected void onLoadSettings(final DeviceInfo deviceInfo) {
        updateFailed = false;

        relayManager = deviceManager.getRelayManager();

        updateCategoryVisibility(deviceInfo);
        bindRelayStatePreference(deviceInfo);
        bindFeedbackPreference(deviceInfo);
        bindPrioritiesPreference(deviceInfo);
        bindTypePreference(deviceInfo);
        bindInversePreferences(deviceInfo);
        bindBaseStatePreference(deviceInfo);
        bindAlarmStatePreference(deviceInfo);
        bindAlarmAction(deviceInfo);
        bindVoltageThreshold(deviceInfo);
        bindAlarmTimeoutPreference(deviceInfo);
        bindAdvertisingDuration(deviceInfo);
        bindEncryptionKey(deviceInfo);
        bindEnhancedProtectionPreference(deviceInfo);

        // Values from the device fill the preferences only after all binding is done.
        subscribe(deviceCommands.getRelaySettings(), relaySettings -> applyRelayProperties(deviceInfo, (BeaconSettings) relaySettings));

        if (deviceInfo.hasPriorities()) {
            subscribe(deviceCommands.getPriorities(), o -> onProviderSelected((String) o));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.xml.pref_general_relay;
    }

    private boolean onRelayStateChanged(final Preference preference, final boolean relayState) {
        // Returns true so the switch flips at once; a failed result later sets it back through
        // onRelayStateResult.
        relayManager.setRelayState(relayState, this::postRelayStateResult);
        return true;
    }

    private void postRelayStateResult(final boolean result, final boolean relayState) {
        // The result may arrive on another thread, so preference changes go through the main
        // looper.
        mainHandler.post(() -> onRelayStateResult(result, relayState));
    }

    private void onRelayStateResult(final boolean result, final boolean relayState) {
        // On failure, the switch is set to the state the callback reports.
        if (!result) {
            updateFailed = true;
            MessageUtils.showMessage("Update relay state fail", v0());
            setRelayState(relayState);
            return;
        }
        // After an earlier failure, the first success writes the switch again and clears the flag.
        if (updateFailed) {
            setRelayState(relayState);
            updateFailed = false;
        }
    }

    private void setRelayState(final boolean relayState) {
        relayStatePreference.S0(relayState);
    }

    private void setFeedbackState(final boolean feedbackState) {
        feedbackPreference.S0(feedbackState);
    }

    private boolean onFeedbackChanged(final Preference preference, final boolean newValue) {
        // Enabling needs confirmation, so the change is refused here (returns false) and only
        // onFeedbackConfirmed sends the command; the switch keeps its old state until new settings
        // arrive.
        if (newValue) {
            // Show warning dialog
            new AlertDialogBuilder(T1())
                    .setTitleWithIcon(R.string.title_activate_feedback_relay_warning, R.drawable.ic_error_24dp)
                    .setMessage(R.string.text_activate_feedback_relay_warning)
                    .setPositiveButton(R.string.action_continue, (dialog, which) -> onFeedbackConfirmed(dialog, which))
                    .setNegativeButton(R.string.action_cancel, (dialog, which) -> dialog.dismiss())
                    .show();
            return false;
        }

        executeCommand(deviceCommands.setFeedbackState(newValue), 2131952800,
                () -> null);
        return true;
    }

    private void onFeedbackConfirmed(final DialogInterface dialog, final int which) {
        executeCommand(deviceCommands.setFeedbackState(true), 2131952800,
                () -> null);
    }

    /**
     * Returns false, so the list keeps its old value; onProviderSelected shows the device's value
     * when it comes back.
     */
    private boolean onPrioritiesChanged(final Preference preference, final String newValue) {
        executeCommand(deviceCommands.setPriorities(newValue), 2131952058, () -> null);

        return false;
    }

    private boolean onBaseStateChanged(final Preference preference, final boolean newValue) {
        executeCommand(deviceCommands.setBaseState(newValue),
                R.string.text_relay_base_state_save_error, () -> null);
        return true;
    }

    private boolean onAlarmStateChanged(final Preference preference, final boolean newValue) {
        executeCommand(deviceCommands.setAlarmState(newValue),
                R.string.text_relay_alarm_state_save_error, () -> null);
        return true;
    }

    /**
     * Returns false, so the switch does not flip on its own; the next settings load updates it.
     */
    private boolean onEnhancedProtectionChanged(final Preference preference, final boolean newValue) {
        executeCommand(deviceCommands.setEnhancedProtection(newValue),
                2131952058, () -> null);

        return false;
    }

    private boolean onTypeChanged(final Preference preference, final String newValue) {
        int type = Integer.parseInt((String) newValue);

        executeCommand(deviceCommands.setRelayType(type),
                2131952871, () -> null);

        return true;
    }

    /**
     * Order matters: setRelayType relies on the type, and setAlarmActionAndLimits enables or
     * disables the threshold and timeout before their values are set.
     */
    private M applyRelayProperties(final DeviceInfo deviceInfo, final BeaconSettings relaySettings) {
        if (deviceInfo.hasRelayTest()) {
            setRelayState(relaySettings.getRelayState());
        }

        setTypeIndex(relaySettings.getRelayType());
        setRelayType(relaySettings.getInverseMask(), relaySettings.getRelayType());
        setBaseState(relaySettings.getBaseState());
        setAlarmState(relaySettings.getAlarmState());
        setFeedbackState(relaySettings.getFeedbackState());
        setAlarmActionAndLimits(relaySettings.getAlarmAction());
        setVoltageThreshold(relaySettings.getVoltageThreshold());
        setAlarmTimeout(relaySettings.getAlarmTimeout());
        setAdvertisingDuration(relaySettings.getAdvertisingDuration());
        setEnhancedProtection(relaySettings.getEnhancedProtection());
        return M.a;
    }

    /**
     * Bit n of the mask is the inverse flag of relay position n. Type 0 uses bit 0, type 1 bit 1,
     * type 2 bit 2, and type 3 uses bits 1 and 2 through the two checkboxes.
     */
    private boolean onInverseChanged(final int mask, final int type, final Preference preference,
                                     final boolean newValue) {
        int relayPosition;
        int currentInverseMask;

        switch (type) {
            case 0:
                relayPosition = 0;
                currentInverseMask = mask;
                break;
            case 1:
                relayPosition = 1;
                currentInverseMask = mask;
                break;
            case 2:
                relayPosition = 2;
                currentInverseMask = mask;
                break;
            case 3: {
                // Re-apply the other preference's current state before changing this one
                int otherRelayPosition;
                boolean otherValue;

                if (preference == inversePreference1) {
                    otherRelayPosition = 2;
                    relayPosition = 1;
                    otherValue = inversePreference2.R0();
                } else if (preference == inversePreference2) {
                    otherRelayPosition = 1;
                    relayPosition = 2;
                    otherValue = inversePreference1.R0();
                } else {
                    throw new IllegalStateException("Illegal relay inverse preference");
                }

                // The captured mask may be out of date for the other checkbox, so its shown state
                // is put back first. Example: mask 0b000, checkbox 2 checked, checkbox 1 set to
                // true gives 0b110.
                currentInverseMask = computeRelayMask(mask, otherRelayPosition, otherValue);

                break;
            }
            default:
                throw new IllegalStateException(String.format("Illegal relay type: %d", type));
        }

        int inverseMask = computeRelayMask(currentInverseMask, relayPosition, newValue);

        executeCommand(deviceCommands.setInverseMask(inverseMask),
                R.string.text_relay_inverse_save_error, () -> null);
        return true;
    }

    private void setTypeIndex(final int value) {
        typePreference.i1(value);
    }

    /**
     * Sets or clears a single bit. Example: mask 0b101 with position 1 set to true gives 0b111;
     * with position 2 set to false it gives 0b001.
     */
    private int computeRelayMask(final int activeMask, final int relayPosition, final boolean newValue) {
        int inverseMask;

        if (newValue) {
            inverseMask = activeMask | (1 << relayPosition);
        } else {
            inverseMask = activeMask & ~(1 << relayPosition);
        }

        return inverseMask;
    }

    /**
     * Reads bits 0 to 2 and shows the ones that apply to this type. Any type outside 0 to 3
     * throws, which stops the settings from loading.
     */
    private void setRelayType(final int inverseMask, final int type) {
        setInverseLabels(type);

        boolean inverse1 = (inverseMask & (1)) > 0;
        boolean inverse2 = (inverseMask & (1 << 1)) > 0;
        boolean inverse3 = (inverseMask & (1 << 2)) > 0;

        switch (type) {
            case 0:
                inversePreference1.S0(inverse1);
                break;
            case 1:
                inversePreference1.S0(inverse2);
                break;
            case 2:
                inversePreference1.S0(inverse3);
                break;
            case 3:
                inversePreference1.S0(inverse2);
                inversePreference2.S0(inverse3);
                break;
            default:
                throw new IllegalStateException(String.format("Illegal relay type: %d", type));
        }

        // The listener is made again with the new mask and type, so both checkboxes always use the
        // most recent device state.
        createInverseListener(type, inverseMask);

        inversePreference1.setOnPreferenceChangeListener(inverseChangeListener);
        inversePreference2.setOnPreferenceChangeListener(inverseChangeListener);
    }

    private void setInverseLabels(final int type) {
        if (type == 3) {
            inversePreference1.L0(true);
            inversePreference1.J0(R.string.text_relay_inverse_text);
            inversePreference2.L0(true);
            inversePreference2.J0(R.string.text_relay_inverse_text2);
        } else {
            inversePreference1.L0(true);
            inversePreference1.J0(R.string.text_relay_inverse_text1);
            inversePreference2.L0(false);
        }
    }

    private void setBaseState(final boolean baseState) {
        baseStatePreference.S0(baseState);
    }

    private void setAlarmState(final boolean alarmState) {
        alarmStatePreference.S0(alarmState);
    }

    private void setEnhancedProtection(boolean enhancedProtectionState) {
        final int enhancedProtectionTitle;

        if (enhancedProtectionState) {
            enhancedProtectionTitle = R.string.text_enhanced_protection_on_title;
        } else {
            enhancedProtectionTitle = R.string.text_enhanced_protection_off_title;
        }

        enhancedProtectionPreference.G0(enhancedProtectionTitle);
        enhancedProtectionPreference.S0(enhancedProtectionState);
    }

    private boolean onAlarmActionChanged(final Preference preference, final String actionString) {
        final int action = Integer.parseInt(actionString);

        executeCommand(deviceCommands.setAlarmAction(action),
                R.string.text_relay_alarm_action_save_error, () -> M.a);
        return true;
    }

    private void setAlarmActionAndLimits(final int action) {
        // Turns an action value back into a list position; for example, 7 becomes position 6. This
        // assumes both optional groups were added in bindAlarmAction.
        if (action > 6) {
            alarmActionPreference.i1(action - 1); // Value 6 has no entry, so later values sit one position lower
        } else {
            alarmActionPreference.i1(action);
        }

        // Actions 4 and up use the voltage threshold; action 7 has no timeout.
        boolean canApplyThresholds = action >= 4;
        boolean canApplyTimeout = action != 7;
        alarmVoltagePreference.w0(canApplyThresholds);
        alarmTimeoutPreference.w0(canApplyTimeout);
    }

    private boolean onVoltageThresholdChanged(final Preference preference, final Integer newValue) {
        executeCommand(deviceCommands.setVoltageThreshold(newValue),
                2131952800, () -> null);
        return true;
    }

    private void setVoltageThreshold(final int thresholdIndex) {
        alarmVoltagePreference.setValue(thresholdIndex);
    }

    private boolean onAlarmTimeoutChanged(final Preference preference, final Integer newValue) {
        executeCommand(deviceCommands.setAlarmTimeout(newValue),
                R.string.text_relay_alarm_timeout_save_error, this::restartRelayManager);
        return true;
    }

    /**
     * Stop, reset, then start, in that order.
     */
    private M restartRelayManager() {
        relayManager.stop();
        relayManager.reset();
        relayManager.start();
        return null;
    }

    private void setAlarmTimeout(final Integer alarmTimeout) {
        alarmTimeoutPreference.setValue(alarmTimeout);
    }

    private boolean onAdvertisingDurationChanged(final Preference preference, final Integer newValue) {
        executeCommand(deviceCommands.setAdvertisingDuration(newValue),
                R.string.text_relay_advertising_duration_save_error, this::showRelayTypeToast);
        return true;
    }

    private M showRelayTypeToast() {
        MessageUtils.showMessageRes(R.string.text_relay_advertising_duration_toast_message, v0());
        return null;
    }

    private void setAdvertisingDuration(final Integer advertisingDuration) {
        advertisingDurationPreference.setValue(advertisingDuration);
    }

    // Encryption Key
    private void bindEncryptionKey(final DeviceInfo deviceInfo) {
        EncryptionKeyPreference preference = (EncryptionKeyPreference) a("security_encryption_key");
        preference.L0(deviceInfo.hasEncryptionKey());
        preference.setEncryptionKey(deviceManager.getEncryptionKey());
        preference.setDeviceAddress(deviceManager.getAddress());
        preference.setOnPreferenceChangeListener((changedPreference, newValue) -> onEncryptionKeyChanged(changedPreference, (String) newValue));
    }

    private boolean onEncryptionKeyChanged(final Preference preference, final String newValue) {
        // A null key is refused without sending anything.
        if (newValue == null) {
            return false;
        }

        // Returns false; the key is stored locally and in relayStorage only after the device
        // command succeeds.
        executeCommand(deviceCommands.setEncryptionKey(newValue), 2131951870,
                () -> applyEncryptionKey(newValue));

        return false;
    }

    private M applyEncryptionKey(final String key) {
        deviceManager.setEncryptionKey(key);

        final String beaconAddress = deviceManager.getAddress();

        // Keeps one entry per device address: updates it if it exists, otherwise inserts it.
        if (relayStorage.contains(beaconAddress)) {
            relayStorage.update(beaconAddress, key);
        } else {
            relayStorage.insert(new KeyEntry(beaconAddress, key));
        }

        MessageUtils.showMessage(q0(R.string.text_led_key_changed), v0());

        return null;
    }

    private M onProviderSelected(final String provider) {
        Log.e("TAG", "subscribeOnProviders: " + provider);

        prioritiesPreference.h1(provider);

        return null;
    }

    @Override
    protected void onStopRelay() {
        // Only an address already in relayStorage gets its key changed to UNKNOWN_FW_VER; storage
        // is released after that update.
        if (relayStorage != null && relayStorage.contains(deviceManager.getAddress())) {
            relayStorage.update(deviceManager.getAddress(), DeviceConstants.UNKNOWN_FW_VER);
            relayStorage.release();
        }

        setConnected(false);
        MessageUtils.showMessageRes(R.string.text_rebooting_device_message, v0());

        // After 1000 ms the settings reload, giving the device time to reboot.
        mainHandler.postDelayed(() -> reloadSettings(), 1000);
    }

    @Override
    public void releaseRelayStorage() {
        if (relayStorage != null) {
            relayStorage.release();
        }
    }
}
