/*
 * Screen for entering or scanning a device address and key, sending ON, OFF or DISCOVER relay
 * commands through BroadcastCommandProcessor, opening a direct BLE connection, and showing the
 * pair as a QR code. setupViews wires the form callbacks, registers the fragment as a Broadcaster
 * listener, and loads credentials and preferences. Button handlers validate the form, record the
 * pair in DeviceCredentialStorage and then issue the command. Broadcast status callbacks read the
 * processor's current action to decide what feedback to give. selectedAddress and
 * autocompleteEnabled are shared state: onPause persists credentials and, when autocomplete is on,
 * the selected address, while onResume reloads the key for the selected address.
 */
package app.sylerex;

import ble.gatt.BleConnection;


import app.ui.binding.AddressKeyFormBinding;

import broadcasting.BroadcastListener;
import broadcasting.Broadcaster;

import ble.broadcast.BroadcastCommandProcessor;
import ble.broadcast.RelayAction;
import ble.broadcast.RelayCommandBuilder;


import addressbook.AddressEntry;
import credentials.DeviceCredentialStorage;

import prefs.AddressPrefProcessor;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.camera.CameraActivity;

import java.util.Objects;

import qr.PayloadBuilder;
import qr.QrBitmapGenerator;
import qr.QrImageShower;

import viewmodel.HiddenScanViewModel;

import app.ui.MessageUtils;
import app.ui.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A Fragment responsible for discovering devices and sending broadcast commands.
 * It manages user input for the device address and encryption key, handles QR code generation and camera scanning,
 * stores device credentials locally, and interacts with {@code BroadcastCommandProcessor} and {@code Broadcaster}
 * to perform network operations.
 */
public final class HiddenDeviceScanFragment extends InjectableFragment implements BroadcastListener {

    private static final String TAG = "HiddenDeviceScanFrag";

    /**
     * Assigned in initPreferences, so it stays null until setupViews has run; onPause checks for
     * null before saving.
     */
    private SharedPreferences preferences;

    /**
     * The public dependency fields are assigned by HiddenDeviceScanFragmentFieldInjector, and
     * setupViews dereferences them directly.
     */
    public Broadcaster broadcaster;

    public DeviceCredentialStorage deviceCredentialStorage;

    public BleConnection deviceDispatcher;

    public BroadcastCommandProcessor broadcastCommandProcessor;

    public AddressPrefProcessor addressPrefProcessor;

    /**
     * The address last saved, restored or picked from autocomplete; null until one of those
     * happens. onResume reloads its key, and savePreferences writes it out.
     */
    private String selectedAddress;
    /**
     * Mirrors the checkbox and decides whether the address is restored on start and saved on
     * pause.
     */
    private boolean autocompleteEnabled;
    private ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * Subscription of the QR bitmap job in flight, kept so that a new request or the view's
     * destruction can dispose it.
     */
    private Disposable qrDisposable;

    public HiddenDeviceScanFragment() {
        // Passes false to BaseFragment as its activity lifecycle listener flag.
        super(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Activity-result launchers have to be registered while the fragment is being created,
        // before it starts, so this registration cannot move to a later click handler. Scanner
        // results are routed to onScanResult.
        cameraLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onScanResult(this, result)
        );
    }

    public final AddressPrefProcessor getAddressPrefProcessor() {
        return addressPrefProcessor;
    }

    public final BroadcastCommandProcessor getBroadcastCommandProcessor() {
        return broadcastCommandProcessor;
    }

    public final Broadcaster getBroadcaster() {
        return broadcaster;
    }

    public final DeviceCredentialStorage getDeviceCredentialStorage() {
        return deviceCredentialStorage;
    }

    public final BleConnection getDeviceDispatcher() {
        return deviceDispatcher;
    }

    // ========================================================================
    // Lifecycle methods required by the BaseFragment (uicommon) base class
    // ========================================================================

    @Override
    protected void setupViews() {
        // Paired with removeListener in onDestroyView; the status callbacks below use
        // getBinding(), so they depend on the listener being removed when the view is.
        broadcaster.addListener(this);
        broadcaster.initialize();

        // Credentials are loaded only once, because isLoaded guards the call; the address
        // suggestions set up below read from this storage.
        if (!deviceCredentialStorage.isLoaded()) {
            deviceCredentialStorage.load();
        }

        // The handlers are static methods that take the fragment explicitly, so each lambda passes
        // this reference along.
        HiddenDeviceScanFragment self = this;
        getBinding().addressInput.setAutocompleteAddressSelectedListener(address -> onAutocompleteAddressSelected(self, address));
        getBinding().addressInput.setAddressRemovedListener(removedAddress -> onAddressRemoved(self, removedAddress));

        // thirdButton connects, secondButton sends ON, firstButton sends OFF, fourthButton sends
        // DISCOVER, and the image view opens the camera scanner.
        getBinding().thirdButton.setOnClickListener(view -> onConnectClicked(self, view));
        getBinding().secondButton.setOnClickListener(view -> onPowerOnClicked(self, view));
        getBinding().firstButton.setOnClickListener(view -> onPowerOffClicked(self, view));
        getBinding().fourthButton.setOnClickListener(view -> onDiscoverClicked(self, view));
        getBinding().imageView.setOnClickListener(view -> onScanClicked(self, view));
        getBinding().addressInput.setSuggestions(requireContext(), deviceCredentialStorage);

        getBinding().iconView.setOnClickListener(view -> onQrButtonClicked(self, view));

        initPreferences();
    }

    protected void onViewReset() {
        // no-op
    }

    @Override
    protected HiddenScanViewModel createViewModel() {
        return new ViewModelProvider(this).get(HiddenScanViewModel.class);
    }

    @Override
    protected AddressKeyFormBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return AddressKeyFormBinding.inflate(inflater, container, false);
    }

    // ========================================================================
    // StatusListener callbacks
    // ========================================================================

    @Override
    public void onBroadcastSupport(int status) {
        // no-op
    }

    @Override
    public void onBroadcastStopped() {
        getBinding().progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBroadcastStatus(int status) {
        String commandName = getString(R.string.name_command_unknown);

        // The status does not say which command it belongs to, so the processor's current action
        // is read instead; when there is none, nothing is shown.
        RelayAction command = broadcastCommandProcessor.getState();
        if (command == null) {
            return;
        }

        String commandText;
        boolean isCommandFinished;

        // ON and OFF report completion with the command's name and keep the screen open; DISCOVER
        // counts as finished; any other action returns without feedback. For example, OFF with
        // status 3 yields the completed phrase, the off name and the disconnected phrase, shown in
        // a snackbar.
        switch (command) {
            case ON:
            case OFF:
                commandName = command == RelayAction.ON
                        ? getString(R.string.name_command_on)
                        : getString(R.string.name_command_off);
                // The localized phrase plus " %s" serves as the format pattern, so the command
                // name follows the phrase after a space.
                commandText = String.format(getString(R.string.phrase_command_completed) + " %s", commandName);
                isCommandFinished = false;
                break;
            case DISCOVER:
                commandText = getString(R.string.phrase_discover_completed);
                isCommandFinished = true;
                break;
            default:
                return;
        }

        // A status of 0 means the device is connected
        boolean isCommandSuccessful = status == 0;
        // Only a successful status shows the progress bar; onBroadcastStopped hides it again.
        String connectionStatus;
        if (isCommandSuccessful) {
            getBinding().progressBar.setVisibility(View.VISIBLE);
            connectionStatus = getString(R.string.phrase_device_connected);
        } else {
            connectionStatus = getString(R.string.phrase_device_disconnected);
        }

        String commandStatus = String.format("%s %s", commandText, connectionStatus);
        // A finished DISCOVER pops back whatever the status. For ON/OFF, only a failure produces a
        // snackbar; a success shows nothing but the progress bar.
        if (isCommandFinished) {
            ToastUtils.popToStartFromFragment(this);
        } else if (!isCommandSuccessful) {
            MessageUtils.showTextSnackbar(commandStatus, getBinding().getRoot());
        }
    }

    // ========================================================================
    // Preference and serialization helpers
    // ========================================================================

    private void restoreAddress(SharedPreferences sharedPreferences) {
        // The processor decides what was stored; a null or empty result leaves the form untouched.
        selectedAddress = addressPrefProcessor.restore(sharedPreferences);

        if (selectedAddress != null && selectedAddress.length() > 0) {
            getBinding().addressInput.setAddress(selectedAddress);

            AddressEntry credential = deviceCredentialStorage.get(selectedAddress);
            // A known address gets its stored key, and an address without a stored credential
            // falls back to RelayCommandBuilder.DEFAULT_KEY_HEX.
            String key = credential != null ? credential.getKey() : RelayCommandBuilder.DEFAULT_KEY_HEX;
            getBinding().keyInput.setKey(key);
        }
    }

    private void loadAutocompleteSetting() {
        // Autocomplete defaults to on when the flag has never been written.
        autocompleteEnabled = preferences.getBoolean("hidden_device_autocomplete_v2", true);
        getBinding().checkBox.setChecked(autocompleteEnabled);

        HiddenDeviceScanFragment self = this;
        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // onAutocompleteChanged.
        getBinding().checkBox.setOnCheckedChangeListener((button, checked) -> onAutocompleteChanged(self, button, checked));
    }

    private void initPreferences() {
        preferences = requireContext().getSharedPreferences(
                "com.telmefen.adm_ble_configurator.PREFERENCE_FILE", Context.MODE_PRIVATE);

        loadAutocompleteSetting();
        // With autocomplete off, no address is restored and the key field starts with the default
        // key.
        if (autocompleteEnabled) {
            restoreAddress(preferences);
        } else {
            getBinding().keyInput.setKey(RelayCommandBuilder.DEFAULT_KEY_HEX);
        }
    }

    /**
     * Always makes address the selected one. An unknown address is added to storage and to the
     * input's history; a known one is updated only when its stored key is non-null and differs.
     * Example: entering key B for an address stored with key A updates it, while entering A again
     * writes nothing.
     */
    private void saveCredentials(String address, String key) {
        selectedAddress = address;

        AddressEntry credential = deviceCredentialStorage.get(address);
        if (credential != null) {
            String storedKey = credential.getKey();
            if (storedKey != null && !storedKey.equals(key)) {
                deviceCredentialStorage.update(address, key);
            }
        } else {
            getBinding().addressInput.addHistoryEntry(address);
            credential = new AddressEntry(address, key);
            deviceCredentialStorage.add(credential);
        }
    }

    /**
     * Writes the currently selected address and the stored credentials to the given editor.
     *
     */
    private void saveAddresses(SharedPreferences.Editor editor) {
        addressPrefProcessor.save(editor, selectedAddress, deviceCredentialStorage);
    }

    private void savePreferences() {
        // The autocomplete flag is written on every save, but address data only while autocomplete
        // is on, so switching it off leaves previously written address data in the file as it was.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("hidden_device_autocomplete_v2", autocompleteEnabled);
        if (autocompleteEnabled) {
            saveAddresses(editor);
        }
        // apply() writes in the background, so onPause does not wait for the disk.
        editor.apply();
    }

    // ========================================================================
    // Device connection helper methods
    // ========================================================================

    private void sendDiscoverCommand() {
        sendCommand(RelayAction.DISCOVER);
    }

    /**
     * Sends a specified {@link RelayAction} (e.g., ON, OFF, DISCOVER) to the
     * device specified by the address and encryption key currently entered by the user.
     * The entered credentials are also saved.
     *
     */
    private void sendCommand(RelayAction command) {
        // A null from either getter aborts the command: nothing is saved or sent, and only a
        // warning is logged.
        String address = getBinding().addressInput.validateAddress();
        String key = getBinding().keyInput.getValidKey();
        if (address != null && key != null) {
            // Credentials are stored before sending, so the pair is remembered whatever happens to
            // the command.
            saveCredentials(address, key);
            broadcastCommandProcessor.sendCommand(address, key, command);
        } else {
            Log.w(TAG, "Can't execute command: user input invalid");
        }
    }

    // ========================================================================
    // QR code generation and sharing
    // ========================================================================

    private void showQrCode() {
        // Reads the raw field text, not the validated values, so the only check here is for
        // emptiness.
        String address = getBinding().addressInput.getAddress();
        String key = getBinding().keyInput.getKey();
        if (address.length() == 0 || key.length() == 0) {
            MessageUtils.showSnackbar(R.string.error_empty_qr_data, getBinding().getRoot());
            return;
        }

        String qrData = PayloadBuilder.build(address, key);
        // A null payload ends the request without any message.
        if (qrData == null) return;

        // Dispose previous QR generation if in progress
        if (qrDisposable != null) {
            qrDisposable.dispose();
            qrDisposable = null;
        }

        // The bitmap is generated on the computation scheduler and shown on the main thread; the
        // current display is handed to the generator.
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        // The subscription is kept so that a later request or onDestroyView can dispose it;
        // generation errors are logged and reported in a snackbar instead of being propagated.
        qrDisposable = QrBitmapGenerator.generate(display, qrData)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bitmap -> QrImageShower.show(requireActivity(), bitmap),
                        error -> {
                            Log.e(TAG, "Barcode image generation error", error);
                            MessageUtils.showTextSnackbar("Ошибка при генерации QR-кода устройства", getBinding().getRoot());
                        }
                );
    }

    // ========================================================================
    // Fragment lifecycle: onResume
    // ========================================================================

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the key from storage for the selected address; if that address is no longer
        // stored, the key field is left as it is.
        if (selectedAddress != null) {
            AddressEntry credential = deviceCredentialStorage.get(selectedAddress);
            if (credential != null) getBinding().keyInput.setKey(credential.getKey());
        }
    }

    // ========================================================================
    // fragment lifecycle: onPause / onDestroyView
    // ========================================================================

    @Override
    public void onPause() {
        super.onPause();
        // Credentials are saved on every pause, but preferences only after initPreferences has
        // run, since the field is null before then.
        deviceCredentialStorage.save();
        if (preferences != null) savePreferences();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener matches addListener in setupViews, and disposing the pending QR
        // job keeps it from showing an image after the view is gone.
        broadcaster.removeListener(this);
        if (qrDisposable != null) {
            qrDisposable.dispose();
            qrDisposable = null;
        }
    }

    // ========================================================================
    // Event handlers
    // ========================================================================

    /**
     * Handles autocompletion checkbox state changes, enabling or disabling
     * saving of address/key pairs and their use for autocompletion.
     *
     */
    private static void onAutocompleteChanged(HiddenDeviceScanFragment fragment, CompoundButton buttonView, boolean isChecked) {
        // Only updates the flag; it takes effect at the next savePreferences and the next
        // initPreferences.
        if (fragment.autocompleteEnabled != isChecked) {
            fragment.autocompleteEnabled = isChecked;
        }
    }

    private static void onQrButtonClicked(HiddenDeviceScanFragment fragment, View view) {
        fragment.showQrCode();
    }

    private static void onScanClicked(HiddenDeviceScanFragment fragment, View view) {
        // The scanner's result comes back through cameraLauncher to onScanResult.
        fragment.cameraLauncher.launch(new Intent(fragment.requireActivity(), CameraActivity.class));
    }

    private static void onDiscoverClicked(HiddenDeviceScanFragment fragment, View view) {
        fragment.sendDiscoverCommand();
    }

    private static void onPowerOffClicked(HiddenDeviceScanFragment fragment, View view) {
        fragment.sendCommand(RelayAction.OFF);
    }

    private static void onPowerOnClicked(HiddenDeviceScanFragment fragment, View view) {
        fragment.sendCommand(RelayAction.ON);
    }

    private static void onConnectClicked(HiddenDeviceScanFragment fragment, View view) {
        // Uses the same validation as sendCommand. On success, the pair is saved, the broadcast
        // processor is reset, and a BLE connection is opened with 0 as its third argument before
        // navigating away.
        String address = fragment.getBinding().addressInput.validateAddress();
        String key = fragment.getBinding().keyInput.getValidKey();

        if (address != null && key != null) {
            fragment.saveCredentials(address, key);
            fragment.broadcastCommandProcessor.reset();
            fragment.deviceDispatcher.connect(address, key, 0);
            ToastUtils.navigateFromFragment(fragment, 2131296349);
        } else {
            Log.w(TAG, "Can't start relay connect: user input invalid");
        }
    }

    /**
     * An address with no stored credential is ignored, and selectedAddress and the key field stay
     * unchanged.
     */
    private static void onAutocompleteAddressSelected(HiddenDeviceScanFragment fragment, String address) {
        AddressEntry credential = fragment.deviceCredentialStorage.get(address);
        if (credential == null) return;

        fragment.selectedAddress = address;
        fragment.getBinding().keyInput.setKey(credential.getKey());
    }

    private static void onAddressRemoved(HiddenDeviceScanFragment fragment, String removedAddress) {
        // Deletes the stored credential; the key field is cleared only when the removed address
        // equals the one currently in the input, compared null-safely.
        fragment.deviceCredentialStorage.remove(removedAddress);

        if (Objects.equals(fragment.getBinding().addressInput.getAddress(), removedAddress)) {
            fragment.getBinding().keyInput.setKey("");
        }
    }

    private static void onScanResult(HiddenDeviceScanFragment fragment, ActivityResult result) {
        // A result without data, such as a cancelled scan, changes nothing.
        Intent data = result.getData();
        if (data != null) {
            // getStringExtra yields null for a missing extra. The address is put into the field
            // unchecked, while a missing key is replaced by the default key.
            String address = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ADDRESS");
            fragment.getBinding().addressInput.setAddress(address);

            String key = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ENCRYPTION_KEY");
            if (key == null) key = RelayCommandBuilder.DEFAULT_KEY_HEX;
            fragment.getBinding().keyInput.setKey(key);

            // Both values are re-read through the validators, so a scanned pair is saved only when
            // it passes the same checks as typed input.
            String userAddress = fragment.getBinding().addressInput.validateAddress();
            String userKey = fragment.getBinding().keyInput.getValidKey();
            if (userAddress != null && userKey != null) {
                fragment.saveCredentials(userAddress, userKey);
            }
        }
    }
}
