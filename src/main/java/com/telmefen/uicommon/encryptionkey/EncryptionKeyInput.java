/*
 * Hex encryption key field built from an inflated layout. As the user types, input is upper-cased,
 * stripped of non-hex characters and capped at 32 characters, and any error shown is cleared on
 * the next edit. getValidKey upper-cases the text and checks it with isValidKey. When the key is
 * not exactly 32 hex digits, it sets an error on the layout and returns null.
 */
package com.telmefen.uicommon.encryptionkey;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources.ResourceIds;
import app.resources.LayoutIds;
import app.resources.ResourceStrings;

import java.util.Locale;

/**
 * Encryption Key Element
 */
public class EncryptionKeyInput extends ConstraintLayout {

    private TextInputEditText keyEditText;
    private TextInputLayout keyLayout;

    public EncryptionKeyInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();
    }

    private void inflateLayout() {
        // Inflation must come first because both views are looked up among the inflated children.
        inflate(getContext(), LayoutIds.encryptionKeyInput, this);

        keyLayout = findViewById(ResourceIds.keyInputLayout);

        setupInput();
    }

    private String normalizeKey(String keyString) {
        return keyString.toUpperCase(Locale.US);
    }

    private void setupInput() {
        keyEditText = findViewById(ResourceIds.keyEditText);
        keyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit removes the error set by getValidKey, so the error stays visible only
                // until the user changes the text.
                if (keyLayout.getError() != null)
                    keyLayout.setError(null);
            }
        });

        // disallow any char which is not hex character and allow caps only
        InputFilter lowercaseInputFilter = new InputFilter.AllCaps();
        // Filters run in array order, so AllCaps turns typed "a9g" into "A9G" before this filter
        // drops the G, leaving "A9".
        InputFilter hexadecimalInputFilter = (charSequence, start, end, dest, dstart, dend) -> {
            StringBuilder filtered = new StringBuilder();

            for (int i = start; i < end; i++) {
                char character = charSequence.charAt(i);

                // allow this char in the edittext if it's a valid hex char in numbers or A to F
                if (
                        (character >= '0' && character <= '9') ||
                                (character >= 'A' && character <= 'F')
                )
                    filtered.append(character);
            }

            // Returns only the kept characters of the range start to end. An input with no hex
            // characters yields an empty string, so nothing is inserted.
            return filtered.toString();
        };

        InputFilter.LengthFilter maxLengthFilter = new InputFilter.LengthFilter(32);

        keyEditText.setFilters(new InputFilter[]{
                lowercaseInputFilter,
                hexadecimalInputFilter,
                maxLengthFilter
        });
    }

    public static boolean isValidKey(String keyString) {
        if (keyString == null)
            return false;

        // should be 32 characters
        if (keyString.length() != 32)
            return false;

        // each chracter should be hex number
        for (char hexDigit : keyString.toCharArray()) {
            // Only digits and upper-case A to F pass, so lower-case hex such as "abc" fails here.
            // Callers must upper-case first, as getValidKey does.
            if (!((hexDigit >= '0' && hexDigit <= '9') || (hexDigit >= 'A' && hexDigit <= 'F')))
                return false;
        }

        return true;
    }

    /**
     * Gets valid key. If it won't be valid this method sets an error on the edittext and will return null
     * @return Valid Key String In Caps
     */
    public String getValidKey() {
        // get key
        String key = normalizeKey(keyEditText.getText().toString());

        if (!isValidKey(key)) {
            keyLayout.setError(getContext().getString(ResourceStrings.invalidEncryptionKey));

            return null;
        }

        return key;
    }

    /**
     * Returns the text as shown, without the normalization or the check that getValidKey applies.
     */
    public String getKey() {
        return keyEditText.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Both fields stay null until inflateLayout has run, so these guards cover any call made
        // before then.
        if (keyLayout != null)
            keyLayout.setEnabled(enabled);

        if (keyEditText != null)
            keyEditText.setEnabled(enabled);
    }

    public void setKey(String key) {
        // setText also passes through the filters, so a key given here is upper-cased, stripped of
        // non-hex characters and cut to 32.
        keyEditText.setText(key);
    }
}
