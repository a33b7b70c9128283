package device.settings;

import ble.gatt.BleConnection;

import ui.datetime.BooleanListener;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.telmefen.uicommon.custom_preferences.PasswordPreference;

import kotlin.Unit;

import app.util2.Logger;
import app.util2.CompletableUtils;

import app.result.Failure;
import app.result.Message;
import app.result.Outcome;
import app.result.PartialSuccess;
import app.result.Success;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import app.settings.dialog.NumberSummaryProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.ui.MessageUtils;
import app.ui.ToastUtils;

import app.command.info.BaseSettings;

import app.device2.BeaconConfiguration;
import app.device2.DeviceInfo;

import app.model.AdmModel;

import terminal.ui.AlertDialogBuilder;
import terminal.ui.NoOpTerminalViewModel;

import com.telmefen.adm_ble_configurator.R;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;

public abstract class FragmentUtils extends InjectableFragment {

    public BleConnection devDispatcher;
    public BeaconConfiguration deviceConfiguration;
    protected Preference voltagePreference;
    protected SwitchPreferenceCompat passwordEnabledPreference;
    protected PasswordPreference configurationPasswordPreference;
    private long loadStartTime;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Preference.SummaryProvider progressDialog;
    private int progressCount;
    private boolean resumed;
    private BooleanListener progressObserver;

    private final LinkedList<Object> pendingObservables = new LinkedList<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public FragmentUtils(boolean isInjectable) {
        super(isInjectable);
    }

    /**
     * Gets the ID of the preference XML resource. This is called during
     * {@code onCreatePreferences(Bundle, String)} to determine
     * which preferences to display.
     *
     * @return The resource ID of the XML file containing the preferences,
     * typically defined in the {@code res/xml} directory.
     */
    protected abstract int getPreferencesXml();

    /**
     * Handles the binding of features for a given sensor, allowing subclasses
     * to update UI elements or perform necessary initialization based on the
     * sensor's capabilities.
     *
     * @param sensorFeatures an instance of {@link DeviceInfo} containing
     *                       information about the sensor's features and
     *                       capabilities. This object should not be null.
     */
    protected abstract void onFeaturesBound(DeviceInfo sensorFeatures);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent fragment must implement BooleanListener. A wrong type fails at view creation
        // rather than on the first progress change.
        Object parent = requireParentFragment();
        try {
            this.progressObserver = (BooleanListener) parent;
        } catch (ClassCastException e) {
            throw new ClassCastException(parent + " must implement ProgressBarVisibilityStateObserver");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSensorFeatures();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing comes first, so the flush subscription added next is not among those cancelled
        // here.
        compositeDisposable.clear();
        pendingObservables.clear();
        flushDeviceConfiguration();
        // Nulled so setProgressVisible after the view is gone never calls the parent.
        progressObserver = null;
    }

    protected final boolean updateSecurityCategory(DeviceInfo sensorFeatures) {
        PreferenceCategory securityCategory = findPreference("security_category");
        boolean visible = sensorFeatures.isNotOldAdm32() || sensorFeatures.isAdm33();
        securityCategory.setVisible(visible);
        return visible;
    }

    protected void bindPasswordRequestState(DeviceInfo sensorFeatures) {
        setPasswordEnabledPreference(findPreference("security_request_password_state"));
        if (!sensorFeatures.isNotOldAdm32() || sensorFeatures.isTypeAdm33()) {
            getPasswordEnabledPreference().setVisible(false);
        }
        // newValue is expected to be a Boolean and is unboxed by the cast. Turning the switch on
        // returns false, so it stays off until the password flow sets it. Turning it off is
        // accepted at once.
        getPasswordEnabledPreference().setOnPreferenceChangeListener((preference, newValue) -> {
            boolean enabled = (boolean) newValue;
            if (!enabled) {
                runActionWithCompletion(getDeviceConfiguration().setConfigurationModeEnabled(false), R.string.message_set_password, () -> Unit.INSTANCE);
                return true;
            }
            // Adm35AtLeast9 sets the password with night mode applied directly. Other devices
            // first get a confirm dialog, then a flush and a return to the start.
            if (sensorFeatures.isAdm35From9()) {
                setPasswordProtected(true);
            } else {
                showDisablePasswordDialog();
            }
            return false;
        });
    }

    protected final void bindSecurityPreferences(DeviceInfo sensorFeatures) {
        setConfigurationPasswordPreference(findPreference("security_configuration_password"));
        if (!sensorFeatures.isTypeAdm33()) {
            // While the request-password switch is off, this dependency disables the password
            // field. Adm33Type devices skip it.
            getConfigurationPasswordPreference().setDependency("security_request_password_state");
        }
        getConfigurationPasswordPreference().setVisible(sensorFeatures.isNotOldAdm32());
        getConfigurationPasswordPreference().setOnPreferenceChangeListener((preference, newValue) -> {
            // Only a non-empty String is sent. Returning true keeps the new value in the
            // preference before the password write completes; a failed write only shows a snackbar.
            String password = newValue instanceof String ? (String) newValue : null;
            if (password != null && !password.isEmpty()) {
                runActionWithCompletion(getDeviceConfiguration().authorize(password), R.string.message_set_password, () -> {
                    MessageUtils.showSnackbar(R.string.message_password_changed, getView());
                    return Unit.INSTANCE;
                });
                return true;
            }
            return false;
        });
    }

    /**
     * Subscribes to the provided observable and executes a consumer action
     * when the observable emits an outcome. The method handles both success
     * and failure cases of the observable's outcome.
     *
     * @param observable          The observable that emits an outcome with a given value.
     * @param consumerAfterFinish A consumer action that processes the value
     *                            extracted from the observable's outcome when it finishes.
     */
    protected void subscribeObservable(Observable observable, Function1 consumerAfterFinish) {
        // Added before subscribing, so a value emitted synchronously during subscribe() finds the
        // entry and removes it in onObservableDone; otherwise the entry would never be removed.
        pendingObservables.add(observable);
        compositeDisposable.add(observable.subscribe(value -> {
            Outcome it = (Outcome) value;
            if (it instanceof PartialSuccess) {
                // consume makes the snackbar appear once per outcome even if the same outcome
                // is delivered again; the value is still passed to the consumer.
                if (!it.isConsumed()) {
                    it.consume();
                    String message = ((PartialSuccess) it).getError().getLocalizedMessage() != null ?
                            ((PartialSuccess) it).getError().getLocalizedMessage() : getString(R.string.error_unknown);
                    MessageUtils.showTextSnackbar(message, getView());
                }
                consumerAfterFinish.invoke(((PartialSuccess) it).getValue());
                onObservableDone(observable);
            } else if (it instanceof Success) {
                consumerAfterFinish.invoke(((Success<?>) it).getValue());
                onObservableDone(observable);
            } else if (it instanceof Failure) {
                if (!it.isConsumed()) {
                    it.consume();
                    showErrorMessage(((Failure<?>) it).getError().getLocalizedMessage() != null ?
                            ((Failure<?>) it).getError().getLocalizedMessage() : "N/A");
                }
                onObservableDone(observable);
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Reveals the view only when the last pending observable finishes. At least 500 ms since
     * loadStartTime hides loading at once. Less than that posts a fixed 500 ms delay, not the
     * remainder: 200 ms elapsed reveals at about 700 ms. The isEmpty guard keeps a later
     * re-emission from revealing the view again.
     */
    private void onObservableDone(Object observable) {
        if (!pendingObservables.isEmpty()) {
            // LinkedList.remove drops only the first equal entry, so an observable subscribed
            // twice must finish twice.
            pendingObservables.remove(observable);
            if (pendingObservables.isEmpty()) {
                long elapsed = System.currentTimeMillis() - loadStartTime;
                if (elapsed >= 500) {
                    Logger.log(this, "Load time is " + elapsed + " ms");
                    hideLoading();
                    if (getView() != null) {
                        getView().setVisibility(View.VISIBLE);
                    }
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        hideLoading();
                        if (getView() != null) {
                            getView().setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
            }
        }
    }

    protected final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    protected final Handler getMainHandler() {
        return mainHandler;
    }

    protected final Preference.SummaryProvider getProgressDialog() {
        return progressDialog;
    }

    public final BleConnection getDevDispatcher() {
        return devDispatcher;
    }

    public final BeaconConfiguration getDeviceConfiguration() {
        return deviceConfiguration;
    }

    protected final PasswordPreference getConfigurationPasswordPreference() {
        return configurationPasswordPreference;
    }

    protected final void setConfigurationPasswordPreference(PasswordPreference preference) {
        configurationPasswordPreference = preference;
    }

    protected final SwitchPreferenceCompat getPasswordEnabledPreference() {
        return passwordEnabledPreference;
    }

    protected final void setPasswordEnabledPreference(SwitchPreferenceCompat preference) {
        passwordEnabledPreference = preference;
    }

    protected final Preference getVoltagePreference() {
        return voltagePreference;
    }

    protected final void setVoltagePreference(Preference preference) {
        voltagePreference = preference;
    }

    public final void flushDevice() {
        getDevDispatcher().disconnect();
    }

    protected void runActionWithCompletion(Completable action, int errorMessageRes, Function0<Unit> onCompleteConsumer) {
        // onCompleteConsumer runs only on success. Any error is reduced to the given snackbar.
        compositeDisposable.add(CompletableUtils.subscribeCompletableWith(action, () -> {
            onCompleteConsumer.invoke();
        }, it -> {
            MessageUtils.showSnackbar(errorMessageRes, getView());
        }));
    }

    protected void runActionWithErrorHandling(Completable action, int errorMessageRes, Function0<Unit> onErrorConsumer, Function0<Unit> onCompleteConsumer) {
        compositeDisposable.add(CompletableUtils.subscribeCompletableWith(action, () -> {
            onCompleteConsumer.invoke();
        }, it -> {
            // The caller's error callback runs before the snackbar is shown.
            onErrorConsumer.invoke();
            MessageUtils.showSnackbar(errorMessageRes, getView());
        }));
    }

    protected void executeCommand(Completable command) {
        executeCommand(command, 0, null);
    }

    protected void executeCommand(Completable command, int messageRes) {
        executeCommand(command, messageRes, null);
    }

    /**
     * Sends a settings write. On success the message (when given) is shown and onComplete runs;
     * a failed write shows that the device did not take the value.
     */
    protected void executeCommand(Completable command, int messageRes, Function0<Unit> onComplete) {
        compositeDisposable.add(CompletableUtils.subscribeCompletableWith(command, () -> {
            if (messageRes != 0) {
                MessageUtils.showSnackbar(messageRes, getView());
            }
            if (onComplete != null) {
                onComplete.invoke();
            }
        }, it -> {
            MessageUtils.showSnackbar(R.string.message_fail, getView());
        }));
    }

    protected void reloadSensorFeatures() {
        MessageUtils.showSnackbar(R.string.message_features_reset, getView());
        // Releases the progress count taken before the factory reset.
        setProgressVisible(false);
        loadSensorFeatures();
    }

    protected void flushDeviceConfiguration() {
        // Only errors are handled. Each retry from the snackbar adds a new flush subscription.
        compositeDisposable.add(CompletableUtils.smartSubscribeCompletableError(getDeviceConfiguration().flush(), it -> {
            showErrorSnackbar();
        }));
    }

    private void bindSensorFeatures(DeviceInfo sensorFeatures) {
        bindFirmwareUpdate();
        bindFactoryReset();
        updateSecurityCategory(sensorFeatures);
        bindPasswordRequestState(sensorFeatures);
        bindSecurityPreferences(sensorFeatures);
        bindSensorInfo(sensorFeatures);
        subscribeObservable(getDeviceConfiguration().observeBaseSettings(), settings -> {
            // Adm33Type devices always show the password switch as on, whatever the password
            // request flag (bit 3) says.
            updatePasswordEnabled(((BaseSettings) settings).getFlags().isSet(3) || sensorFeatures.isTypeAdm33());
            return Unit.INSTANCE;
        });
    }

    private void bindSensorInfo(DeviceInfo sensorFeatures) {
        Preference connectionType = findPreference("connection_type");
        connectionType.setSummary(getDevDispatcher().getConnectionType() == 3 ? "BLE Long Range" : "BLE");
        voltagePreference = findPreference("voltage_value");
        voltagePreference.setVisible(sensorFeatures.getDeviceType() == AdmModel.ADM34 || sensorFeatures.getDeviceType() == AdmModel.ADM37);
        Preference sensorAddress = findPreference("sensor_address");
        sensorAddress.setSummary(getDevDispatcher().getAddress());
        Preference sensorType = findPreference("sensor_type");
        String sensorTypeValue = sensorFeatures.getDeviceType().name();
        // The type name is compared as a string. ADM35 with humidity management is shown as
        // "ADM35H".
        if (Objects.equals(sensorTypeValue, "ADM35") && sensorFeatures.getHasHumidSensorManage()) {
            sensorTypeValue += "H";
        }
        sensorType.setSummary(sensorTypeValue);
        Preference firmwareVersion = findPreference("sensor_firmware_version");
        // Two-digit uppercase hex, e.g. 10 becomes "0x0A". Locale.ENGLISH keeps the digits ASCII
        // on any device locale.
        firmwareVersion.setSummary(String.format(Locale.ENGLISH, "0x%02X", sensorFeatures.getFirmwareMajorVersion()));
        Preference firmwareBuild = findPreference("sensor_build_version");
        firmwareBuild.setSummary(String.valueOf(sensorFeatures.getFirmwareMinorVersion()));
        Preference configVersion = findPreference("sensor_configuration_version");
        configVersion.setSummary(String.valueOf(sensorFeatures.getConfigurationVersion()));
    }

    /**
     * Binds features related to the factory reset of the sensor by setting
     * an on-click listener on the factory reset preference.
     */
    private void bindFactoryReset() {
        Preference factoryReset = findPreference("sensor_factory_reset");
        factoryReset.setOnPreferenceClickListener(it -> {
            new AlertDialogBuilder(requireActivity())
                    .setTextAndIconResource(R.string.dialog_reset_title, R.drawable.ic_launcher_foreground)
                    .setMessage(R.string.dialog_reset_message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        // The progress count taken here is released by reloadSensorFeatures after
                        // the reboot succeeds, or by the error callback when it fails.
                        setProgressVisible(true);
                        runActionWithErrorHandling(getDeviceConfiguration().reboot(), R.string.message_error_reset_reason, () -> {
                            setProgressVisible(false);
                            return Unit.INSTANCE;
                        }, () -> {
                            reloadSensorFeatures();
                            return Unit.INSTANCE;
                        });
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            // false leaves the click unconsumed; the dialog does the work.
            return false;
        });
    }

    private void bindFirmwareUpdate() {
        Preference updatePreference = findPreference("sensor_firmware_update");
        updatePreference.setOnPreferenceClickListener(it -> {
            ToastUtils.navigateFromFragment(this, R.id.nav_firmware_update);
            return true;
        });
    }

    /**
     * Loads and binds the sensor features by subscribing to the device metadata,
     * handling any potential errors, and displaying progress indicators.
     */
    private void loadSensorFeatures() {
        // The view stays hidden and the screen empty until the features are bound, so stale
        // preferences from an earlier load are never shown.
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
        clearPreferenceScreen();
        progressDialog = new NumberSummaryProvider(getContext(), getString(R.string.dialog_progress_message));
        // A fresh load starts the progress count from zero. Requests taken before a reload do not
        // carry over.
        progressCount = 0;
        pendingObservables.clear();
        // loadStartTime is taken when the status arrives, so the 500 ms minimum counts from
        // binding, not from the request.
        compositeDisposable.add(CompletableUtils.subscribeSingleWith(getDeviceConfiguration().getStatus(), sensorFeatures -> {
            loadStartTime = System.currentTimeMillis();
            // The screen emptied above is filled again before its preferences are bound.
            addPreferencesFromResource(getPreferencesXml());
            bindSensorFeatures(sensorFeatures);
            onFeaturesBound(sensorFeatures);
            // Nothing is pending only if every subscription made while binding already finished.
            // Any still pending reveal the view themselves in onObservableDone.
            if (pendingObservables.isEmpty()) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (getView() != null) {
                        getView().setVisibility(View.VISIBLE);
                    }
                    hideLoading();
                }, 500);
            }
        }, it -> {
            showMessage(new Message("Error: " + it.getMessage()));
        }));
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(getPreferencesXml(), rootKey);
        applyStyle(R.style.SettingsTheme);
    }

    /**
     * Sets the change listener of the configuration password preference, which
     * stores a new non-empty password on the device, and opens the preference's dialog.
     *
     * @param nightMode whether the stored password is applied right away; otherwise
     *                  the device is flushed and the app returns to the start.
     */
    protected final void setPasswordProtected(boolean nightMode) {
        // Replaces the listener set in bindSecurityPreferences, so password changes now follow the
        // nightMode path.
        getConfigurationPasswordPreference().setOnPreferenceChangeListener((preference, newValue) -> {
            String password = newValue instanceof String ? (String) newValue : null;
            if (password != null && !password.isEmpty()) {
                runActionWithCompletion(getDeviceConfiguration().authorize(password), R.string.message_set_password, () -> {
                    if (nightMode) {
                        changePasswordWithProgress(password);
                    } else {
                        promptPasswordRequest();
                    }
                    return Unit.INSTANCE;
                });
                return true;
            }
            return false;
        });
        addPreference(getConfigurationPasswordPreference());
    }

    /**
     * Initiates a password change process by setting up a night mode configuration
     * and then sending the password to the device once the configuration is complete.
     *
     * @param password the new password to be set for the device.
     */
    private void changePasswordWithProgress(String password) {
        // The password is sent over the connection only after night mode is confirmed. A failed
        // request-flag write sends nothing.
        runActionWithCompletion(getDeviceConfiguration().setConfigurationModeEnabled(true), R.string.message_set_night_mode, () -> {
            getDevDispatcher().setEncryptionKey(password);
            return Unit.INSTANCE;
        });
    }

    protected void showErrorSnackbar() {
        MessageUtils.showSnackbarWithAction(
                R.string.message_flush_error,
                R.string.action_retry,
                v -> {
                    flushDeviceConfiguration();
                },
                getView()
        );
    }

    protected final void showDisablePasswordDialog() {
        new AlertDialogBuilder(requireActivity())
                .setTextAndIconResource(R.string.dialog_password_title, R.drawable.ic_lock)
                .setMessage(R.string.dialog_password_message)
                .setPositiveButton(R.string.action_continue, (dialog, which) -> setPasswordProtected(false))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    protected void showErrorMessage(String message) {
        showMessage(new Message(message));
    }

    /**
     * Prompts the user to open the password dialog after setting up night mode.
     * This method displays a snackbar message and then navigates back to the
     * start of the app after flushing the device.
     */
    private void promptPasswordRequest() {
        MessageUtils.showSnackbar(R.string.message_open_password_dialog, getView());
        // Flush and the return to the start run only after night mode is set. On failure the user
        // stays here with a snackbar.
        runActionWithCompletion(getDeviceConfiguration().setConfigurationModeEnabled(true), R.string.message_set_night_mode, () -> {
            flushDevice();
            ToastUtils.popToStartFromFragment(this);
            return Unit.INSTANCE;
        });
    }

    protected final void updatePasswordEnabled(boolean enabled) {
        // The password field is enabled exactly when the switch is checked.
        getPasswordEnabledPreference().setChecked(enabled);
        getConfigurationPasswordPreference().setEnabled(enabled);
    }

    /**
     * Reference count of progress requests. The observer is told only on a 0→1 or 1→0 change:
     * show, show, hide gives one onChanged(true) and no false until the count is back to 0. A hide
     * at 0 is ignored, so the count never goes negative.
     */
    protected final void setProgressVisible(boolean needShowProgress) {
        Logger.log(this, "needShowProgress #1. val :" + needShowProgress + ". count: " + progressCount);
        int previousCount = this.progressCount;
        if (needShowProgress) {
            this.progressCount += 1;
        } else if (this.progressCount > 0) {
            this.progressCount -= 1;
        }

        Logger.log(this, "needShowProgress #2. count: " + progressCount);

        if (progressObserver != null) {
            if (progressCount == 0 && previousCount == 1) {
                if (progressObserver != null) {
                    progressObserver.onChanged(false);
                }
            } else if (progressCount == 1 && previousCount == 0) {
                if (progressObserver != null) {
                    progressObserver.onChanged(true); // Изменяем состояние на true
                }
            }
        }
    }

    @Override
    protected NoOpTerminalViewModel createViewModel() {
        return new ViewModelProvider(this).get(NoOpTerminalViewModel.class);
    }
}
