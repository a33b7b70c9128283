package com.telmefen.uicommon.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.b_2;
import androidx.preference.g_2;

import addressbook.AddressBook;
import addressbook.AddressEntry;
import app.resources.ResourceIds;
import ble.broadcast.RelayCommandBuilder;

import com.telmefen.uicommon.camera.CameraActivity;
import com.telmefen.uicommon.encryptionkey.EncryptionKeyInput;

public class AddressPreferenceDialog extends g_2
{
    private AddressInput addressInput;
    private EncryptionKeyInput keyInput;

    private b_2 dialog;

    private void openCamera(View view)
    {
        Intent intent = new Intent(T1(), CameraActivity.class);
        // Request code 11 is matched in L0 to pick up the scan result.
        startActivityForResult(intent, 11);
    }

    private void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) P().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(addressInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onConfirm(View view)
    {
        String address = addressInput.validateAddress();
        String key = keyInput.getValidKey();

        // Both values are validated before this check, so the address error shows even when the
        // key is also invalid.
        if((address == null) || (key == null)) return;

        AddressPreference pref = (AddressPreference) D2();
        if(pref == null) return;

        // The values are stored only when both are valid, and only then is the dialog dismissed.
        pref.setAddress(address);
        pref.setEncryptionKey(key);

        pref.f(address);
        dialog.dismiss();
    }

    private void applyKeySelection(AddressBook addressBook, String address)
    {
        if(addressBook == null) return;

        AddressEntry entry = addressBook.findByAddress(address);
        // An address not in the book leaves the key field unchanged.
        if (entry == null) return;
        keyInput.setKey(entry.getKey());
    }

    @Override
    public void H2(boolean positiveResult)
    {
    }

    public static AddressPreferenceDialog newInstance(String key)
    {
        AddressPreferenceDialog fragment = new AddressPreferenceDialog();

        Bundle b = new Bundle(1);
        // The preference key is passed under "key" in the arguments bundle.
        b.putString("key", key);
        fragment.a2(b);
        return fragment;
    }

    private void populateAddress(AddressPreference pref)
    {
        addressInput.setAddress(pref.getAddress());
        addressInput.setAddressRemovedListener(pref.getRemovedListener());

        AddressBook addressBook = pref.getAddressBook();
        addressInput.setSuggestions(J(), addressBook);
        addressInput.setAutocompleteAddressSelectedListener(
                address -> applyKeySelection(addressBook, address));

        // Focuses the address field so the keyboard request in l1 targets it.
        addressInput.requestFocusFromTouch();
    }

    private void populateKey(AddressPreference pref)
    {
        String key = pref.getEncryptionKey();

        keyInput.setKey(key);
    }


    @Override
    protected void F2(View view)
    {
        super.F2(view);

        addressInput = view.findViewById(ResourceIds.addressInput);
        keyInput = view.findViewById(ResourceIds.encryptionKeyInput);
        AddressPreference pref = (AddressPreference) D2();
        if(pref != null) {
            populateAddress(pref);
            populateKey(pref);
            pref.getDialogHost();
        }

        ImageButton button = view.findViewById(ResourceIds.cameraButton);
        button.setOnClickListener(this::openCamera);
    }

    @Override
    public void l1()
    {
        super.l1();

        // Posted so the keyboard request runs after the view is attached.
        addressInput.post(this::showKeyboard);

        dialog = (b_2) this.s2();
        // Without a dialog, the positive button is left unwired.
        if(dialog == null) return;
        Button button = dialog.l(DialogInterface.BUTTON_POSITIVE);
        // Replaces the button's listener so an invalid entry keeps the dialog open; onConfirm
        // dismisses it itself.
        button.setOnClickListener(this::onConfirm);
    }

    @Override
    public void L0(int requestCode, int resultCode, Intent data)
    {
        super.L0(requestCode, resultCode, data);
        // Only results from the camera request that carry data are handled.
        if(requestCode != 11) return;
        if(data == null) return;

        String address = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ADDRESS");
        addressInput.setAddress(address);
        String encryptionKey = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ENCRYPTION_KEY");
        // A scan without a key falls back to the default key.
        if(encryptionKey == null) encryptionKey = RelayCommandBuilder.DEFAULT_KEY_HEX;
        keyInput.setKey(encryptionKey);

        address = addressInput.validateAddress();
        encryptionKey = keyInput.getValidKey();

        if((address == null) || (encryptionKey == null)) return;

        addressInput.addHistoryEntry(address);

        // a scanned valid address and key always end here with a NullPointerException
        throw null;
    }

}
