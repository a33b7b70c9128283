/*
 * Collects the settings for linking two devices and navigates to monitoring with them. The first
 * device's address and encryption key come from typed input, from autocomplete history backed by
 * DeviceCredentialStorage, or from a camera scan; the second device's address comes from text
 * input or another scan. Starting the link validates each field in turn, stores the first device's
 * address and key, and passes both addresses, the key, a supply voltage and a linking mode in a
 * Bundle. The last selected address is kept in SharedPreferences while the autocomplete checkbox
 * is on, and credentials are saved on every pause.
 */
package adm34.linking;

import androidx.core.os.BundleKt;

import app.util2.Logger;

import app.util2.VendorLookup;

import app.config.AppConstants;

import app.ui.ToastUtils;

import app.navigation.MessageHelper;

import addressbook.AddressEntry;

import credentials.DeviceCredentialStorage;

import prefs.AddressPrefProcessor;

import com.telmefen.uicommon.common_features.EmptyNeoVM;

import kotlin.Pair;

import app.ui.binding.AddressFormBinding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.camera.CameraActivity;

import java.util.Objects;

public final class DeviceLinkFragment
        extends BaseLinkFragment
{
    /**
     * Public so LinkFragmentFieldInjector can assign it; read through its getter from setupViews
     * onwards.
     */
    public AddressPrefProcessor addressPrefProcessor;

    public DeviceCredentialStorage deviceCredentialStorage;

    /**
     * First-device address whose key is reloaded in onResume and written to preferences on pause;
     * set by autocomplete selection, scan results, linking and restore.
     */
    private String selectedAddress;
    /**
     * Mirrors the checkbox; when false the selected address is neither restored nor saved.
     */
    private boolean hiddenDeviceAutocomplete;

    /**
     * Scan result handlers: the first fills the first device's address and key, the second fills
     * only the second device's address.
     */
    private ActivityResultLauncher<Intent> adm33QrCodeLauncher;
    private ActivityResultLauncher<Intent> adm34QrCodeLauncher;
    /**
     * Stays null until setupViews loads it, so onPause skips persisting if the views were never
     * set up.
     */
    private SharedPreferences preferences;

    public DeviceLinkFragment()
    {
        super(false);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        // Registered in onAttach, before the fragment is created, as registerForActivityResult
        // requires; both launchers start the same CameraActivity and differ only in their result
        // handler.
        adm33QrCodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleAdm33Result);

        adm34QrCodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleAdm34Result);
    }

    public AddressPrefProcessor getAddressPrefProcessor()
    {
        return addressPrefProcessor;
    }

    public DeviceCredentialStorage getDeviceCredentialStorage()
    {
        return deviceCredentialStorage;
    }


    @Override
    protected @NonNull EmptyNeoVM createViewModel()
    {
        return new ViewModelProvider(this).get(EmptyNeoVM.class);
    }

    @Override
    protected @NonNull AddressFormBinding createBinding(@NonNull LayoutInflater inflater, ViewGroup container)
    {
        return AddressFormBinding.inflate(inflater, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reapplies the stored key on every resume so a change made while paused is shown; an
        // address no longer in storage leaves the key field unchanged.
        if(selectedAddress != null)
        {
            AddressEntry event = getDeviceCredentialStorage().get(selectedAddress);
            if(event != null)
                getBinding().encryptionKeyInput.setKey(event.getKey());
        }


    }

    @Override
    public void onPause()
    {
        super.onPause();


        // Credentials are saved on each pause, even if setupViews never ran.
        getDeviceCredentialStorage().save();

        if(preferences != null)
            persistPreferences();
    }

    @Override
    protected void setupViews()
    {
        // Storage is loaded at most once, before the address input receives it as its suggestion
        // source.
        if(!getDeviceCredentialStorage().isLoaded())
            getDeviceCredentialStorage().load();

        getBinding().imageButtonOne.setOnClickListener(view -> launchAdm33Scanner());
        getBinding().imageButtonTwo.setOnClickListener(view -> launchAdm34Scanner());
        getBinding().materialButton.setOnClickListener(view -> startLinking());
        // Keeps the two toggles exclusive: checking toggleOne unchecks toggleTwo, whose listener
        // then sets toggleOne to true, which is already its state, so the chain stops there.
        getBinding().toggleOne.setOnCheckedChangeListener((CompoundButton button, boolean checked) ->
        {
            getBinding().toggleTwo.setChecked(!checked);
        });
        getBinding().toggleTwo.setOnCheckedChangeListener((CompoundButton button, boolean checked) ->
        {
            getBinding().toggleOne.setChecked(!checked);
        });

        SpannableString spannableHint = new SpannableString(getBinding().spinner.getPrompt());
        // Enlarges the whole spinner prompt to 1.25 times its size.
        spannableHint.setSpan(new RelativeSizeSpan(1.25f), 0, spannableHint.length(), 0);
        getBinding().spinner.setPrompt(spannableHint);

        ArrayAdapter<CharSequence> adapterDr = ArrayAdapter.createFromResource(requireActivity(),
                R.array.linking_modes, 2131493025);
        adapterDr.setDropDownViewResource(2131493018);
        // The item order in this adapter is the spinner position that startLinking maps to a
        // linking mode.
        getBinding().spinner.setAdapter(adapterDr);

        getBinding().addressInput.setAutocompleteAddressSelectedListener(this::onAddressSelected);
        getBinding().addressInput.setAddressRemovedListener(this::onAddressRemoved);
        getBinding().addressInput.setSuggestions(requireActivity(), getDeviceCredentialStorage());

        // Runs last because it writes into the address and key inputs set up above.
        loadPreferences();
    }

    protected void releaseViews()
    {

    }

    private void loadPreferences()
    {
        preferences = requireActivity().getSharedPreferences("com.telmefen.adm_ble_configurator.PREFERENCE_FILE", Context.MODE_PRIVATE);

        setupHiddenDeviceToggle();

        // With autocomplete off, the key field is cleared instead of restored.
        if(hiddenDeviceAutocomplete)
            restoreSelectedAddress(preferences);
        else
            getBinding().encryptionKeyInput.setKey(AppConstants.EMPTY);


    }

    private void persistPreferences()
    {
        SharedPreferences.Editor editor = preferences.edit();

        // The checkbox state is always written; the address is written only while the option is
        // on.
        editor.putBoolean("hidden_device_autocomplete_v2", hiddenDeviceAutocomplete);

        if(hiddenDeviceAutocomplete)
            saveToEditor(editor);

        editor.apply();

    }

    private void setupHiddenDeviceToggle()
    {
        // Defaults to true when the key has never been written.
        hiddenDeviceAutocomplete = preferences.getBoolean("hidden_device_autocomplete_v2", true);
        getBinding().checkBox.setChecked(hiddenDeviceAutocomplete);
        getBinding().checkBox.setOnCheckedChangeListener((button, checked) ->
        {
            // Only the field changes here; the value reaches preferences on the next pause.
            if(hiddenDeviceAutocomplete != checked)
                hiddenDeviceAutocomplete = checked;
        });
    }

    private void restoreSelectedAddress(SharedPreferences preferences)
    {
        selectedAddress = getAddressPrefProcessor().restore(preferences);

        // A null or empty restored address leaves the inputs untouched.
        if((selectedAddress == null) || (selectedAddress.length() <= 0))
            return;

        getBinding().addressInput.setAddress(selectedAddress);

        AddressEntry event = getDeviceCredentialStorage().get(selectedAddress);
        // An address with no stored entry gets an empty key.
        String finalEncryptionKey = event != null ? event.getKey() : AppConstants.EMPTY;

        getBinding().encryptionKeyInput.setKey(finalEncryptionKey);
    }

    private void saveToEditor(SharedPreferences.Editor editor)
    {
        getAddressPrefProcessor().save(editor, selectedAddress, getDeviceCredentialStorage());
    }

    private void handleAdm33Result(ActivityResult result)
    {
        Intent data = result.getData();

        if(data != null)
        {
            String adm33Address = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ADDRESS");
            String encryptionKey = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ENCRYPTION_KEY");
            // After this fallback the key is never null, so whether the device is saved depends
            // only on the address extra.
            encryptionKey = encryptionKey != null ? encryptionKey : AppConstants.EMPTY;

            getBinding().addressInput.setAddress(adm33Address);
            getBinding().encryptionKeyInput.setKey(encryptionKey);

            if ((adm33Address != null) && (encryptionKey != null))
                saveDevice(adm33Address, encryptionKey);
        }
    }

    private void handleAdm34Result(ActivityResult result)
    {
        Intent data = result.getData();
        if(data == null)
            return;

        String adm34Address = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ADDRESS");
        // Only the address is taken from this scan; any key extra is not read.
        getBinding().addressAutoComplete.setText(adm34Address, true);
    }

    private void onAddressSelected(String selectedAddress)
    {
        AddressEntry event = getDeviceCredentialStorage().get(selectedAddress);

        // Addresses without a stored entry are ignored, and selectedAddress keeps its old value.
        if(event == null)
            return;

        this.selectedAddress = selectedAddress;

        getBinding().encryptionKeyInput.setKey(event.getKey());
    }

    private void onAddressRemoved(String removedAddress) {
        getDeviceCredentialStorage().remove(removedAddress);

        // The key field is cleared only when the removed address is the one currently entered.
        if(Objects.equals(getBinding().addressInput.getAddress(), removedAddress))
            getBinding().encryptionKeyInput.setKey("");

    }

    private void launchAdm33Scanner()
    {
        Intent intent = new Intent(requireActivity(), CameraActivity.class);
        adm33QrCodeLauncher.launch(intent);
    }

    private void launchAdm34Scanner()
    {
        Intent intent = new Intent(requireActivity(), CameraActivity.class);
        adm34QrCodeLauncher.launch(intent);
    }

    private void startLinking()
    {
        // Each check returns early, so nothing is saved or sent unless every field is valid.
        String adm33Address = getBinding().addressInput.validateAddress();
        if (adm33Address == null)
            return;

        String encKey = getBinding().encryptionKeyInput.getValidKey();
        if (encKey == null)
            return;

        // 24 unless toggleOne is checked, in which case 12.
        int connectedVoltage = 24;
        if (getBinding().toggleOne.isChecked())
            connectedVoltage = 12;

        Editable adm34Address1 = getBinding().addressAutoComplete.getText();
        if (adm34Address1 == null)
            return;

        String adm34Address = adm34Address1.toString();
        if (adm34Address == null)
            return;

        // formatMac yields null for an address it cannot format; the formatted value, not the
        // typed text, is what gets sent.
        String vendorID = VendorLookup.formatMac(adm34Address);
        if (vendorID == null)
        {
            TextInputLayout ilAdm34Address = getBinding().inputLayout;
            MessageHelper.showFieldError(ilAdm34Address, 2131952373);
            return;
        }

        int selectedPos = getBinding().spinner.getSelectedItemPosition();
        int linkingMode;
        // Position 0 maps to 11, position 1 to 22, and every other position, including -1 when
        // nothing is selected, to 33.
        switch(selectedPos)
        {
            case 0:
                linkingMode = 11;
                break;

            case 1:
                linkingMode = 22;
                break;

            default:
                linkingMode = 33;
                break;
        }

        // The encryption key is masked in the log.
        Logger.info(this, "Linking settings: " +
                "33AD: " + adm33Address +
                ", 33EK: ***" +
                ", 33CV: "+ connectedVoltage +
                ", 34AD: "+ vendorID +
                ", LM: "+ linkingMode);

        // Stored before navigating, so the address joins the history and is saved on the coming
        // pause.
        saveDevice(adm33Address, encKey);

        // These keys are the arguments the monitoring destination receives.
        Bundle linkingData = BundleKt.bundleOf(
                new Pair<>("ADM33_ADDRESS", adm33Address),
                new Pair<>("ADM33_ENCRYPTION", encKey),
                new Pair<>("ADM33_CONNECTED_VOLTAGE_KEY", connectedVoltage),
                new Pair<>("ADM34_ADDRESS", vendorID),
                new Pair<>("LINKING_MODE", linkingMode)
        );
        ToastUtils.navigateFromFragmentWithArgs(this, R.id.action_nav_linking_to_nav_monitoring, linkingData);
    }

    private void saveDevice(String address, String encKey)
    {
        // Becomes the selected address even when it is already stored.
        selectedAddress = address;

        AddressEntry event = getDeviceCredentialStorage().get(address);

        if(event != null)
        {
            String oldKey = event.getKey();

            // An existing entry is rewritten only if its old key is non-null and differs; for
            // example a stored "A" with a new "B" triggers an update, while a stored null does
            // not.
            if((oldKey != null) && !oldKey.equals(encKey))
                getDeviceCredentialStorage().update(address, encKey);

            return;
        }

        // New addresses are added to the input's history and then stored with their key.
        getBinding().addressInput.addHistoryEntry(address);
        event = new AddressEntry(address, encKey);

        getDeviceCredentialStorage().add(event);

    }
}
