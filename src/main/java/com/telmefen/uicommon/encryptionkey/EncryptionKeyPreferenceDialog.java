/*
 * Binds an EncryptionKeyInput to the preference's stored key and checks it on the positive button
 * itself, saving through the preference rather than in onDialogClosed.
 */
package com.telmefen.uicommon.encryptionkey;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.telmefen.adm_ble_configurator.R;

/**
 * Edits the key of an EncryptionKeyPreference. An invalid key keeps the dialog open with the
 * input's error; a valid one goes to the preference's change listener.
 */
public class EncryptionKeyPreferenceDialog extends PreferenceDialogFragmentCompat {
    private EncryptionKeyInput input;

    public static EncryptionKeyPreferenceDialog newInstance(String key) {
        EncryptionKeyPreferenceDialog dialog = new EncryptionKeyPreferenceDialog();
        Bundle bundle = new Bundle(1);
        // ARG_KEY is the argument PreferenceDialogFragmentCompat reads to find its preference, so
        // getPreference depends on it.
        bundle.putString(ARG_KEY, key);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onBindDialogView(@NonNull View view) {
        super.onBindDialogView(view);
        input = view.findViewById(R.id.encryption_key_input);
        String key = ((EncryptionKeyPreference) getPreference()).getEncryptionKey();
        // With no stored key the input keeps whatever it starts with.
        if (key != null) {
            input.setKey(key);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String key = input.getValidKey();
            if (key != null) {
                EncryptionKeyPreference preference = (EncryptionKeyPreference) getPreference();
                // The key is stored only if the change listener accepts it, but the dialog closes
                // either way.
                if (preference.callChangeListener(key)) {
                    preference.setEncryptionKey(key);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
    }
}
