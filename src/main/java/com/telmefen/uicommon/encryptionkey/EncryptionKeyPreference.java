/*
 * Dialog preference for an encryption key whose dialog content comes from the
 * preference_encryption_key layout. It holds a key and a summary string in plain fields, set and
 * read through its accessors. The four constructors pass straight to DialogPreference.
 */
package com.telmefen.uicommon.encryptionkey;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;


public class EncryptionKeyPreference extends DialogPreference {

    private String keySummary;
    private String encryptionKey;

    public EncryptionKeyPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public EncryptionKeyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EncryptionKeyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EncryptionKeyPreference(Context context) {
        super(context);
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.preference_encryption_key;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getKeySummary() {
        return keySummary;
    }

    /**
     * Stores the value as given, with no format check such as isValidKey made here.
     */
    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setKeySummary(String keySummary) {
        this.keySummary = keySummary;
    }
}
