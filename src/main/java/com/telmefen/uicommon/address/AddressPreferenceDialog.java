/*
 * Dialog fragment that edits an AddressPreference's address and encryption key. onBindDialogView
 * fills both inputs from the preference and wires the camera button. onStart then requests the
 * keyboard and takes over the positive button, so onConfirm decides when the dialog closes.
 * onConfirm saves only when both inputs validate: it writes the address and key into the
 * preference and reports the address to the change listener. A camera result fills both fields
 * and, when both are valid, adds the address to the suggestions and confirms at once.
 */
package com.telmefen.uicommon.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import addressbook.AddressBook;
import addressbook.AddressEntry;
import app.resources.ResourceIds;
import ble.broadcast.RelayCommandBuilder;

import com.telmefen.uicommon.camera.CameraActivity;
import com.telmefen.uicommon.encryptionkey.EncryptionKeyInput;

public class AddressPreferenceDialog extends PreferenceDialogFragmentCompat
{
    private AddressInput addressInput;
    private EncryptionKeyInput keyInput;

    private AlertDialog dialog;

    private void openCamera(View view)
    {
        Intent intent = new Intent(requireActivity(), CameraActivity.class);
        // Request code 11 is matched in onActivityResult to pick up the scan result.
        startActivityForResult(intent, 11);
    }

    private void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(addressInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onConfirm(View view)
    {
        // Both validations run before the check, so the address field shows its error even when
        // only the key is invalid.
        String address = addressInput.validateAddress();
        String key = keyInput.getValidKey();

        if((address == null) || (key == null)) return;

        AddressPreference pref = (AddressPreference) getPreference();
        if(pref == null) return;

        pref.setAddress(address);
        pref.setEncryptionKey(key);

        // The listener's return value is not checked; the preference already holds the new values
        // when the listener runs.
        pref.callChangeListener(address);
        // The dialog is dismissed here because onStart replaced the positive button's own handler.
        dialog.dismiss();
    }

    private void applyKeySelection(AddressBook addressBook, String address)
    {
        // With no address book, or with an address that has no entry, the key field is left as it
        // is.
        if(addressBook == null) return;

        AddressEntry entry = addressBook.findByAddress(address);
        if (entry == null) return;
        keyInput.setKey(entry.getKey());
    }

    @Override
    public void onDialogClosed(boolean positiveResult)
    {
    }

    public static AddressPreferenceDialog newInstance(String key)
    {
        AddressPreferenceDialog fragment = new AddressPreferenceDialog();

        Bundle b = new Bundle(1);
        // "key" is the argument PreferenceDialogFragmentCompat reads to find its preference, so
        // the caller passes the preference key here.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    private void populateAddress(AddressPreference pref)
    {
        addressInput.setAddress(pref.getAddress());
        addressInput.setAddressRemovedListener(pref.getRemovedListener());

        AddressBook addressBook = pref.getAddressBook();
        // setSuggestions may return without setting an adapter when the book or its list is null;
        // choosing an autocomplete address copies its stored key into keyInput.
        addressInput.setSuggestions(requireContext(), addressBook);
        addressInput.setAutocompleteAddressSelectedListener(
                address -> applyKeySelection(addressBook, address));

        // Focuses the address field so the keyboard request in onStart targets it.
        addressInput.requestFocusFromTouch();
    }

    private void populateKey(AddressPreference pref)
    {
        String key = pref.getEncryptionKey();

        keyInput.setKey(key);
    }


    @Override
    protected void onBindDialogView(View view)
    {
        super.onBindDialogView(view);

        addressInput = view.findViewById(ResourceIds.addressInput);
        keyInput = view.findViewById(ResourceIds.encryptionKeyInput);
        AddressPreference pref = (AddressPreference) getPreference();
        // With no preference, both inputs keep their layout defaults, but the camera button is
        // still wired.
        if(pref != null) {
            populateAddress(pref);
            populateKey(pref);
            pref.getDialogHost();
        }

        ImageButton button = view.findViewById(ResourceIds.cameraButton);
        button.setOnClickListener(this::openCamera);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Posted so the keyboard request runs after the view has been laid out and focused.
        addressInput.post(this::showKeyboard);

        dialog = (AlertDialog) this.getDialog();
        if(dialog == null) return;
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Setting this listener replaces the dialog's default handler, so the positive button no
        // longer dismisses on its own and invalid input keeps the dialog open.
        button.setOnClickListener(this::onConfirm);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode != 11) return;
        // An empty result leaves both fields unchanged.
        if(data == null) return;

        String address = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ADDRESS");
        addressInput.setAddress(address);
        String encryptionKey = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ENCRYPTION_KEY");
        // A scan without a key falls back to RelayCommandBuilder.DEFAULT_KEY_HEX.
        if(encryptionKey == null) encryptionKey = RelayCommandBuilder.DEFAULT_KEY_HEX;
        keyInput.setKey(encryptionKey);

        // The values are read again through validation, so an invalid scan shows its errors and
        // stops before anything is stored.
        address = addressInput.validateAddress();
        encryptionKey = keyInput.getValidKey();

        if((address == null) || (encryptionKey == null)) return;

        addressInput.addHistoryEntry(address);

        // a scanned valid address and key are stored as a confirmed entry
        onConfirm(null);
    }

}
