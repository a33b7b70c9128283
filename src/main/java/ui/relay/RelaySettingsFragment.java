/*
 * Relay settings screen that mirrors a device's relay configuration into preferences and sends
 * user edits back to the device. onFeaturesBound finds each preference, shows or hides it
 * according to DeviceInfo and attaches change listeners. It then subscribes to relay settings, so
 * each emission runs applyRelayProperties to refresh every control. Most edits go through
 * runActionWithCompletion with a device write, an error string id and a completion callback. The
 * relay switch instead goes through relayManager, whose result is posted to the main looper. Both
 * inverse checkboxes share one listener, which setRelayType rebuilds on every emission with the
 * current mask and type.
 */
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

import kotlin.Unit;

import java.util.ArrayList;

import device.settings2.BaseSettings;

import ble.broadcast.RelayCommandBuilder;

import app.device2.DeviceInfo;

import terminal.ui.AlertDialogBuilder;

import addressbook.AddressEntry;
import credentials.DeviceCredentialStorage;

import app.ui.MessageUtils;
import app.ui.ToastUtils;

import app.relay.RelayStateController;

import app.settings.dialog.ListSummaryProvider;

import com.telmefen.adm_ble_configurator.R;

public class RelaySettingsFragment extends BaseSettingsFragment
{
    /**
     * Injected through RelaySettingsBinder and may be null; onFeaturesBound, onStopRelay and
     * releaseRelayStorage check for null before using it.
     */
    protected DeviceCredentialStorage relayStorage;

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

    /**
     * Taken from devDispatcher in onFeaturesBound; it carries relay switch writes and is restarted
     * after an alarm timeout save.
     */
    private RelayStateController relayManager;
    /**
     * Result callbacks from relayManager are moved onto the main looper through this handler
     * before they touch the switch; onStopRelay also schedules its delayed reload here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by both inverse checkboxes and replaced on each settings emission, so it holds the
     * mask and type last shown.
     */
    private Preference.OnPreferenceChangeListener inverseChangeListener;

    /**
     * Set when a relay state write fails; the next successful result re-applies the reported state
     * and clears it. It is also reset at each onFeaturesBound.
     */
    private volatile boolean updateFailed;

    public RelaySettingsFragment() {
        super(false);
    }

    public static RelaySettingsFragment newInstance() {
        return new RelaySettingsFragment();
    }

    private void bindRelayStatePreference(final DeviceInfo deviceInfo) {
        relayStatePreference = (SwitchPreferenceCompat) findPreference("relay_state");
        relayStatePreference.setOnPreferenceChangeListener((preference, o) -> onRelayStateChanged(preference, (boolean) o));
    }

    private void reloadSettings() {
        reload();
        ToastUtils.popToStartFromFragment(this);
    }

    private void bindFeedbackPreference(final DeviceInfo deviceInfo) {
        feedbackPreference = (SwitchPreferenceCompat) findPreference("relay_feedback_state");
        // Shown only when hasAdm33From19 is true; applyRelayProperties still sets its checked
        // state on every emission.
        feedbackPreference.setVisible(deviceInfo.hasAdm33From19());
        feedbackPreference.setOnPreferenceChangeListener((preference, o) -> onFeedbackChanged(preference, (Boolean) o));
    }

    private void bindPrioritiesPreference(final DeviceInfo deviceInfo) {
        prioritiesPreference = (ThemedListPreference) findPreference("relay_priorities");
        // Shown only for isAdm33From22, the same condition under which onFeaturesBound subscribes
        // to priorities.
        prioritiesPreference.setVisible(deviceInfo.isAdm33From22());
        prioritiesPreference.setOnPreferenceChangeListener((preference, o) -> onPrioritiesChanged(preference, (String) o));
    }

    /**
     * Offers four relay types whose stored values are the strings 0 to 3, so each value equals its
     * index. onTypeChanged parses the value back to an int, and setTypeIndex uses the device's
     * type directly as an index.
     */
    private void bindTypePreference(final DeviceInfo deviceInfo) {
        typePreference = (ListPreference) findPreference("relay_type");
        typePreference.setSummaryProvider(new ListSummaryProvider());

        String[] entries = new String[4];
        entries[0] = getString(R.string.text_relay_type_1);
        entries[1] = getString(R.string.text_relay_type_2);
        entries[2] = getString(R.string.text_relay_type_3);
        entries[3] = getString(R.string.text_relay_type_4);

        String[] entryValues = new String[4];
        entryValues[0] = Integer.toString(0);
        entryValues[1] = Integer.toString(1);
        entryValues[2] = Integer.toString(2);
        entryValues[3] = Integer.toString(3);

        typePreference.setEntries(entries);
        typePreference.setEntryValues(entryValues);
        typePreference.setOnPreferenceChangeListener((preference, o) -> onTypeChanged(preference, (String) o));
    }

    /**
     * Captures type and mask when it is created; only a later call here, made on the next
     * emission, gives the listener a new mask.
     */
    private void createInverseListener(final int type, final int mask) {
        this.inverseChangeListener = (preference, o) -> onInverseChanged(mask, type, preference, (boolean) o);
    }

    /**
     * Only looks the checkboxes up; setRelayType attaches their change listener later, so they
     * have none until the first settings emission.
     */
    private void bindInversePreferences(final DeviceInfo deviceInfo) {
        inversePreference1 = (CheckBoxPreference) findPreference("relay_inverse_preference_1");
        inversePreference2 = (CheckBoxPreference) findPreference("relay_inverse_preference_2");
    }

    private void bindBaseStatePreference(final DeviceInfo deviceInfo) {
        baseStatePreference = (SwitchPreferenceCompat) findPreference("relay_base_state");
        baseStatePreference.setOnPreferenceChangeListener((preference, o) -> onBaseStateChanged(preference, (Boolean) o));
    }

    private void bindAlarmStatePreference(final DeviceInfo deviceInfo) {
        alarmStatePreference = (SwitchPreferenceCompat) findPreference("relay_alarm_state");
        alarmStatePreference.setOnPreferenceChangeListener((preference, o) -> onAlarmStateChanged(preference, (Boolean) o));
    }

    private void bindEnhancedProtectionPreference(final DeviceInfo deviceInfo) {
        enhancedProtectionPreference = (SwitchPreferenceCompat) findPreference("security_relay_enhanced_protection_preference");
        enhancedProtectionPreference.setVisible(deviceInfo.isTypeAdm33());
        enhancedProtectionPreference.setOnPreferenceChangeListener((preference, o) -> onEnhancedProtectionChanged(preference, (Boolean) o));
    }

    /**
     * Builds parallel label and value lists by firmware. Values 0 to 3 are always present, 4 and 5
     * are added for isAdm33From19, 7 is added for isAdm33From22, and 6 is never offered. With both
     * conditions true, values 0,1,2,3,4,5,7 sit at indices 0 to 6, matching the index mapping in
     * setAlarmActionAndLimits.
     */
    private void bindAlarmAction(final DeviceInfo deviceInfo) {
        alarmActionPreference = (ListPreference) findPreference("relay_alarm_action");

        ArrayList<String> entries = new ArrayList<>();
        ArrayList<String> entryValues = new ArrayList<>();
        entries.add(getString(R.string.text_relay_alarm_action_1));
        entries.add(getString(R.string.text_relay_alarm_action_2));
        entries.add(getString(R.string.text_relay_alarm_action_3));
        entries.add(getString(R.string.text_relay_alarm_action_4));
        entryValues.add(String.valueOf(0));
        entryValues.add(String.valueOf(1));
        entryValues.add(String.valueOf(2));
        entryValues.add(String.valueOf(3));
        if (deviceInfo.isAdm33From19()) {
            entries.add(getString(R.string.text_relay_alarm_action_5));
            entries.add(getString(R.string.text_relay_alarm_action_6));
            entryValues.add(String.valueOf(4));
            entryValues.add(String.valueOf(5));
        }

        if (deviceInfo.isAdm33From22()) {
            entries.add(getString(R.string.text_relay_alarm_action_7));
            entryValues.add(String.valueOf(7));
        }

        // Both lists grow together, so entry i pairs with value i after conversion to arrays.
        alarmActionPreference.setEntries(entries.toArray(new String[0]));
        alarmActionPreference.setEntryValues(entryValues.toArray(new String[0]));
        alarmActionPreference.setOnPreferenceChangeListener((preference, o) -> onAlarmActionChanged(preference, (String) o));
    }

    private void bindVoltageThreshold(final DeviceInfo deviceInfo) {
        alarmVoltagePreference = (FloatPreference) findPreference("relay_alarm_voltage_threshold");
        // Shown only for isAdm33From19.
        alarmVoltagePreference.setVisible(deviceInfo.isAdm33From19());
        alarmVoltagePreference.setOnPreferenceChangeListener((preference, o) -> onVoltageThresholdChanged(preference, (Integer) o));
    }

    private void bindAlarmTimeoutPreference(final DeviceInfo deviceInfo) {
        alarmTimeoutPreference = (NumberPreference) findPreference("relay_alarm_timeout");
        alarmTimeoutPreference.setSummaryProvider(getNumberSummaryProvider());
        alarmTimeoutPreference.setOnPreferenceChangeListener((preference, o) -> onAlarmTimeoutChanged(preference, (Integer) o));
    }

    private void bindAdvertisingDuration(final DeviceInfo deviceInfo) {
        advertisingDurationPreference = (NumberPreference) findPreference("relay_advertising_duration");
        advertisingDurationPreference.setVisible(deviceInfo.isTypeAdm33());
        advertisingDurationPreference.setSummaryProvider(getNumberSummaryProvider());

        // Without allowsAdm33From19 no change listener is attached, so edits to this preference
        // are not sent to the device.
        if (!deviceInfo.allowsAdm33From19()) {
            return;
        }

        advertisingDurationPreference.setOnPreferenceChangeListener((preference, o) -> onAdvertisingDurationChanged(preference, (Integer) o));
    }

    private void updateCategoryVisibility(final DeviceInfo deviceInfo) {
        // The test category depends on isAdm33From6, while the states, outputs and
        // communication-loss categories depend only on isTypeAdm33.
        final boolean relayTest = deviceInfo.isAdm33From6();
        ((PreferenceCategory) findPreference("relay_test_category")).setVisible(relayTest);

        final boolean relay = deviceInfo.isTypeAdm33();
        ((PreferenceCategory) findPreference("relay_states_category")).setVisible(relay);
        ((PreferenceCategory) findPreference("relay_outs_category")).setVisible(relay);
        ((PreferenceCategory) findPreference("relay_communication_loss_category")).setVisible(relay);
    }

    @Override
    protected void onFeaturesBound(final DeviceInfo deviceInfo) {
        // Cleared so a failure from an earlier binding does not force a re-apply on the next
        // successful relay write.
        updateFailed = false;
        // A null storage is skipped, and an already loaded one is not loaded again.
        if (relayStorage != null && !relayStorage.isLoaded()) {
            relayStorage.load();
        }

        // Fetched before any listener can fire, since onRelayStateChanged and restartRelayManager
        // call it.
        relayManager = devDispatcher.getDataTask();

        // Every bind step runs before the subscriptions below, because applyRelayProperties and
        // onProviderSelected write into the preference fields these steps assign.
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

        // Each emission is cast to BaseSettings and pushed into every control, including a fresh
        // inverse listener.
        subscribeObservable(deviceConfiguration.getRelaySettings(), relaySettings -> applyRelayProperties(deviceInfo, (BaseSettings) relaySettings));

        // Priorities are observed only for isAdm33From22, matching when the priorities list is
        // visible.
        if (deviceInfo.isAdm33From22()) {
            subscribeObservable(deviceConfiguration.observePriorities(), o -> onProviderSelected((String) o));
        }
    }

    @Override
    protected int getPreferencesXml() {
        return R.xml.pref_general_relay;
    }

    /**
     * Returns true so the switch keeps the user's choice at once; relayManager reports the outcome
     * later through postRelayStateResult with a result flag and a relay state.
     */
    private boolean onRelayStateChanged(final Preference preference, final boolean relayState) {
        relayManager.updateState(relayState, this::postRelayStateResult);
        return true;
    }

    /**
     * Posts to the main looper so onRelayStateResult changes the switch on the main thread,
     * whatever thread relayManager calls back on.
     */
    private void postRelayStateResult(final boolean result, final boolean relayState) {
        mainHandler.post(() -> onRelayStateResult(result, relayState));
    }

    /**
     * On failure the switch is reset to the reported state, a snackbar appears and updateFailed is
     * set. A success with updateFailed set re-applies the reported state once and clears the flag;
     * a plain success leaves the switch alone. Example: a failed write followed by a success
     * reporting true leaves the switch checked and the flag false.
     */
    private void onRelayStateResult(final boolean result, final boolean relayState) {
        if (!result) {
            updateFailed = true;
            MessageUtils.showTextSnackbar("Update relay state fail", getView());
            setRelayState(relayState);
            return;
        }
        if (updateFailed) {
            setRelayState(relayState);
            updateFailed = false;
        }
    }

    private void setRelayState(final boolean relayState) {
        relayStatePreference.setChecked(relayState);
    }

    private void setFeedbackState(final boolean feedbackState) {
        feedbackPreference.setChecked(feedbackState);
    }

    private boolean onFeedbackChanged(final Preference preference, final boolean newValue) {
        // Turning feedback on needs confirmation: the dialog is shown and false is returned, so
        // the switch stays off. onFeedbackConfirmed then sends the write, and the switch is
        // checked only through setFeedbackState on a later settings emission.
        if (newValue) {
            // Show warning dialog
            new AlertDialogBuilder(requireActivity())
                    .setTextAndIconResource(R.string.title_activate_feedback_relay_warning, R.drawable.ic_error_24dp)
                    .setMessage(R.string.text_activate_feedback_relay_warning)
                    .setPositiveButton(R.string.action_continue, (dialog, which) -> onFeedbackConfirmed(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .show();
            return false;
        }

        // Turning feedback off needs no confirmation and returns true, so the switch updates at
        // once.
        runActionWithCompletion(deviceConfiguration.setFeedbackState(newValue), 2131952800,
                () -> null);
        return true;
    }

    /**
     * Always writes true, since the dialog is shown only when feedback is being turned on.
     */
    private void onFeedbackConfirmed(final DialogInterface dialog, final int which) {
        runActionWithCompletion(deviceConfiguration.setFeedbackState(true), 2131952800,
                () -> null);
    }

    private boolean onPrioritiesChanged(final Preference preference, final String newValue) {
        runActionWithCompletion(deviceConfiguration.setPriorities(newValue), 2131952058, () -> null);

        // Returns false so the list keeps its value until the priorities observable reports one
        // through onProviderSelected.
        return false;
    }

    private boolean onBaseStateChanged(final Preference preference, final boolean newValue) {
        runActionWithCompletion(deviceConfiguration.setBaseState(newValue),
                R.string.text_relay_base_state_save_error, () -> null);
        return true;
    }

    private boolean onAlarmStateChanged(final Preference preference, final boolean newValue) {
        runActionWithCompletion(deviceConfiguration.setAlarmState(newValue),
                R.string.text_relay_alarm_state_save_error, () -> null);
        return true;
    }

    private boolean onEnhancedProtectionChanged(final Preference preference, final boolean newValue) {
        runActionWithCompletion(deviceConfiguration.setEnhancedProtection(newValue),
                2131952058, () -> null);

        // Returns false, so the switch and its title change only when setEnhancedProtection runs
        // on a settings emission.
        return false;
    }

    private boolean onTypeChanged(final Preference preference, final String newValue) {
        // Values are the strings 0 to 3 set in bindTypePreference, so parsing yields the type
        // directly.
        int type = Integer.parseInt((String) newValue);

        runActionWithCompletion(deviceConfiguration.setRelayType(type),
                2131952871, () -> null);

        return true;
    }

    /**
     * Refreshes every control from one settings snapshot, applying relay state only on
     * isAdm33From6 devices. setTypeIndex runs before setRelayType, which also rebuilds the inverse
     * listener with this snapshot's mask and type. Returns Unit.INSTANCE for the Kotlin-typed
     * subscriber.
     */
    private Unit applyRelayProperties(final DeviceInfo deviceInfo, final BaseSettings relaySettings) {
        if (deviceInfo.isAdm33From6()) {
            // The androidx setters used here, such as setChecked and setValueIndex, do not call
            // change listeners, so refreshing controls sends no writes back to the device.
            setRelayState(relaySettings.getRelayState());
        }

        setTypeIndex(relaySettings.getRelayType());
        setRelayType(relaySettings.getRelayInverse(), relaySettings.getRelayType());
        setBaseState(relaySettings.getRelayBaseState());
        setAlarmState(relaySettings.getRelayAlarmState());
        setFeedbackState(relaySettings.isFeatureFour());
        setAlarmActionAndLimits(relaySettings.getRelayAlarmAction());
        setVoltageThreshold(relaySettings.getAdm33VoltageThr());
        setAlarmTimeout(relaySettings.getRelayAlarmTimeout());
        setAdvertisingDuration(relaySettings.getRelayAdvertisingDuration());
        setEnhancedProtection(relaySettings.isFeatureFive());
        return Unit.INSTANCE;
    }

    /**
     * Builds the new inverse mask from the mask captured at the last emission. Types 0 to 2 use
     * one checkbox mapped to the bit whose position equals the type. Type 3 uses bit 1 for the
     * first checkbox and bit 2 for the second.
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

                // Example: captured mask 0, box 2 checked, box 1 now being checked: writing the
                // other bit 2 gives 4, then setting bit 1 gives 6.
                if (preference == inversePreference1) {
                    otherRelayPosition = 2;
                    relayPosition = 1;
                    otherValue = inversePreference2.isChecked();
                } else if (preference == inversePreference2) {
                    otherRelayPosition = 1;
                    relayPosition = 2;
                    otherValue = inversePreference1.isChecked();
                } else {
                    throw new IllegalStateException("Illegal relay inverse preference");
                }

                currentInverseMask = computeRelayMask(mask, otherRelayPosition, otherValue);

                break;
            }
            // Any type outside 0 to 3 stops here with IllegalStateException.
            default:
                throw new IllegalStateException(String.format("Illegal relay type: %d", type));
        }

        // Example for type 0: captured mask 5 with the box unchecked clears bit 0, giving 4.
        int inverseMask = computeRelayMask(currentInverseMask, relayPosition, newValue);

        runActionWithCompletion(deviceConfiguration.setInverseMask(inverseMask),
                R.string.text_relay_inverse_save_error, () -> null);
        return true;
    }

    /**
     * Uses the relay type as the list index, which matches because bindTypePreference stores value
     * i at index i.
     */
    private void setTypeIndex(final int value) {
        typePreference.setValueIndex(value);
    }

    /**
     * Sets bit relayPosition when newValue is true and clears it otherwise, leaving the other bits
     * unchanged; for example, activeMask 1, position 2 and true give 5.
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
     * Reads bits 0, 1 and 2 of the mask and shows the bits the type uses. Types 0, 1 and 2 put bit
     * 0, 1 or 2 on the first checkbox; type 3 puts bits 1 and 2 on both checkboxes. Example: mask
     * 6 with type 3 checks both boxes. A type outside 0 to 3 throws before any listener is
     * attached.
     */
    private void setRelayType(final int inverseMask, final int type) {
        setInverseLabels(type);

        boolean inverse1 = (inverseMask & (1)) > 0;
        boolean inverse2 = (inverseMask & (1 << 1)) > 0;
        boolean inverse3 = (inverseMask & (1 << 2)) > 0;

        switch (type) {
            case 0:
                inversePreference1.setChecked(inverse1);
                break;
            case 1:
                inversePreference1.setChecked(inverse2);
                break;
            case 2:
                inversePreference1.setChecked(inverse3);
                break;
            case 3:
                inversePreference1.setChecked(inverse2);
                inversePreference2.setChecked(inverse3);
                break;
            default:
                throw new IllegalStateException(String.format("Illegal relay type: %d", type));
        }

        // Rebuilt after the checkboxes are set, so the next user change starts from this mask.
        createInverseListener(type, inverseMask);

        inversePreference1.setOnPreferenceChangeListener(inverseChangeListener);
        inversePreference2.setOnPreferenceChangeListener(inverseChangeListener);
    }

    /**
     * Type 3 shows both checkboxes with separate summaries; every other type shows only the first
     * checkbox, with text_relay_inverse_text1 as its summary.
     */
    private void setInverseLabels(final int type) {
        if (type == 3) {
            inversePreference1.setVisible(true);
            inversePreference1.setSummary(R.string.text_relay_inverse_text);
            inversePreference2.setVisible(true);
            inversePreference2.setSummary(R.string.text_relay_inverse_text2);
        } else {
            inversePreference1.setVisible(true);
            inversePreference1.setSummary(R.string.text_relay_inverse_text1);
            inversePreference2.setVisible(false);
        }
    }

    private void setBaseState(final boolean baseState) {
        baseStatePreference.setChecked(baseState);
    }

    private void setAlarmState(final boolean alarmState) {
        alarmStatePreference.setChecked(alarmState);
    }

    /**
     * The title and checked state both follow the device value, so the title shows the on or off
     * variant.
     */
    private void setEnhancedProtection(boolean enhancedProtectionState) {
        final int enhancedProtectionTitle;

        if (enhancedProtectionState) {
            enhancedProtectionTitle = R.string.text_enhanced_protection_on_title;
        } else {
            enhancedProtectionTitle = R.string.text_enhanced_protection_off_title;
        }

        enhancedProtectionPreference.setTitle(enhancedProtectionTitle);
        enhancedProtectionPreference.setChecked(enhancedProtectionState);
    }

    private boolean onAlarmActionChanged(final Preference preference, final String actionString) {
        // Values come from bindAlarmAction, so this parses to 0 to 5 or 7.
        final int action = Integer.parseInt(actionString);

        runActionWithCompletion(deviceConfiguration.setAlarmAction(action),
                R.string.text_relay_alarm_action_save_error, () -> Unit.INSTANCE);
        return true;
    }

    /**
     * Maps a device action back to a list index, then enables the controls that apply. The voltage
     * threshold is enabled for actions 4 and above, and the timeout for every action except 7.
     * Example: action 7 gives index 6, voltage enabled, timeout disabled; action 2 gives index 2,
     * voltage disabled, timeout enabled.
     */
    private void setAlarmActionAndLimits(final int action) {
        if (action > 6) {
            alarmActionPreference.setValueIndex(action - 1); // Value 6 has no entry, so later values sit one position lower
        } else {
            alarmActionPreference.setValueIndex(action);
        }

        boolean canApplyThresholds = action >= 4;
        boolean canApplyTimeout = action != 7;
        alarmVoltagePreference.setEnabled(canApplyThresholds);
        alarmTimeoutPreference.setEnabled(canApplyTimeout);
    }

    private boolean onVoltageThresholdChanged(final Preference preference, final Integer newValue) {
        runActionWithCompletion(deviceConfiguration.setVoltageThreshold(newValue),
                2131952800, () -> null);
        return true;
    }

    private void setVoltageThreshold(final int thresholdIndex) {
        alarmVoltagePreference.setValue(thresholdIndex);
    }

    /**
     * Unlike most writes here, whose completion does nothing, this completion restarts
     * relayManager.
     */
    private boolean onAlarmTimeoutChanged(final Preference preference, final Integer newValue) {
        runActionWithCompletion(deviceConfiguration.setAlarmTimeout(newValue),
                R.string.text_relay_alarm_timeout_save_error, this::restartRelayManager);
        return true;
    }

    /**
     * Stops, initialises and starts relayManager in that order.
     */
    private Unit restartRelayManager() {
        relayManager.stop();
        relayManager.initialize();
        relayManager.start();
        return null;
    }

    private void setAlarmTimeout(final Integer alarmTimeout) {
        alarmTimeoutPreference.setValue(alarmTimeout);
    }

    /**
     * Its completion shows a snackbar about the advertising duration.
     */
    private boolean onAdvertisingDurationChanged(final Preference preference, final Integer newValue) {
        runActionWithCompletion(deviceConfiguration.setAdvertisingDuration(newValue),
                R.string.text_relay_advertising_duration_save_error, this::showRelayTypeToast);
        return true;
    }

    private Unit showRelayTypeToast() {
        MessageUtils.showSnackbar(R.string.text_relay_advertising_duration_toast_message, getView());
        return null;
    }

    private void setAdvertisingDuration(final Integer advertisingDuration) {
        advertisingDurationPreference.setValue(advertisingDuration);
    }

    // Encryption Key
    private void bindEncryptionKey(final DeviceInfo deviceInfo) {
        // Shown only for isAdm33From7; it starts from the dispatcher's current key and uses the
        // device address as its summary.
        EncryptionKeyPreference preference = (EncryptionKeyPreference) findPreference("security_encryption_key");
        preference.setVisible(deviceInfo.isAdm33From7());
        preference.setEncryptionKey(devDispatcher.getEncryptionKey());
        preference.setKeySummary(devDispatcher.getAddress());
        preference.setOnPreferenceChangeListener((changedPreference, newValue) -> onEncryptionKeyChanged(changedPreference, (String) newValue));
    }

    /**
     * Null input is rejected. False is returned in every case, so the preference does not keep the
     * value itself; the completion callback runs applyEncryptionKey with the new key.
     */
    private boolean onEncryptionKeyChanged(final Preference preference, final String newValue) {
        if (newValue == null) {
            return false;
        }

        runActionWithCompletion(deviceConfiguration.setEncryptionKey(newValue), 2131951870,
                () -> applyEncryptionKey(newValue));

        return false;
    }

    /**
     * Updates the dispatcher first, then records the key in relayStorage under the device address:
     * an existing entry is updated, otherwise a new AddressEntry is added. Storage is not saved
     * here; releaseRelayStorage saves it when it is loaded.
     */
    private Unit applyEncryptionKey(final String key) {
        devDispatcher.setEncryptionKey(key);

        final String beaconAddress = devDispatcher.getAddress();

        if (relayStorage.get(beaconAddress) != null) {
            relayStorage.update(beaconAddress, key);
        } else {
            relayStorage.add(new AddressEntry(beaconAddress, key));
        }

        MessageUtils.showTextSnackbar(getString(R.string.text_led_key_changed), getView());

        return null;
    }

    /**
     * The only place the priorities list value is set, since onPrioritiesChanged declines user
     * changes.
     */
    private Unit onProviderSelected(final String provider) {
        Log.e("TAG", "subscribeOnProviders: " + provider);

        prioritiesPreference.setValue(provider);

        return null;
    }

    @Override
    protected void onStopRelay() {
        // Only an address already in relayStorage gets its key changed to the default key; storage
        // is released after that update.
        if (relayStorage != null && relayStorage.get(devDispatcher.getAddress()) != null) {
            relayStorage.update(devDispatcher.getAddress(), RelayCommandBuilder.DEFAULT_KEY_HEX);
            relayStorage.save();
        }

        // After the storage step the screen is marked disconnected and a rebooting message is
        // shown; reloadSettings runs 1000 ms later on the main looper.
        setConnected(false);
        MessageUtils.showSnackbar(R.string.text_rebooting_device_message, getView());

        mainHandler.postDelayed(() -> reloadSettings(), 1000);
    }

    @Override
    public void releaseRelayStorage() {
        // Saving a storage never loaded would drop the stored keys.
        if (relayStorage != null && relayStorage.isLoaded()) {
            relayStorage.save();
        }
    }
}
