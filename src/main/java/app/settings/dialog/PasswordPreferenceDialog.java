/*
 * Asks for a password twice, taking length limits, helper and error texts, input type and allowed
 * characters from the bound PasswordPreference. Each field re-checks its own length as the user
 * types. The positive button, wired in onStart, runs validateAndSave, which checks length first
 * and then that both entries match. A valid password is only passed to the preference's change
 * listener. The dialog closes if the listener accepts it and shows a save error on both fields if
 * it refuses; nothing here stores the value into the preference itself.
 */
package app.settings.dialog;

import com.telmefen.adm_ble_configurator.R;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.preference.DialogPreference;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.uicommon.custom_preferences.PasswordPreference;


public class PasswordPreferenceDialog extends androidx.preference.PreferenceDialogFragmentCompat {
    /**
     * Views looked up in onBindDialogView; they stay null until then, and onStart uses
     * passwordEdit.
     */
    private TextInputEditText confirmEdit;
    private TextInputLayout confirmLayout;
    private TextInputEditText passwordEdit;
    private TextInputLayout passwordLayout;

    /**
     * Runs from onStart through a post on the password field and asks the input method to show the
     * keyboard for that field.
     */
    private void showKeyboard() {
        ((InputMethodManager) getContext().getSystemService("input_method")).showSoftInput(this.passwordEdit, 1);
    }

    /**
     * The result code from validatePasswords picks the field that gets the message: -2 marks the
     * confirmation field, -1 the password field.
     */
    private void validateAndSave(androidx.appcompat.app.AlertDialog dialog, View view) {
        String password = this.passwordEdit.getText().toString();
        int validatePasswords = validatePasswords(password, this.confirmEdit.getText().toString());
        if (validatePasswords == -2) {
            this.confirmLayout.setError(getString(R.string.password_mismatch));
        } else if (validatePasswords == -1) {
            // A length error uses the preference's own error text rather than a fixed string.
            this.passwordLayout.setError(((PasswordPreference) getPreference()).getErrorText());
        } else if (validatePasswords == 0) {
            DialogPreference preference = getPreference();
            // If the preference is not a PasswordPreference nothing happens and the dialog stays
            // open.
            if (preference instanceof PasswordPreference) {
                if (((PasswordPreference) preference).callChangeListener(password)) {
                    dialog.dismiss();
                } else {
                    // A refused password keeps the dialog open and marks both fields with the save
                    // error.
                    this.passwordLayout.setError(getString(R.string.password_save_error));
                    this.confirmLayout.setError(getString(R.string.password_save_error));
                }
            }
        } else {
            // validatePasswords only returns 0, -1 or -2, so any other code throws here instead of
            // being silently ignored.
            throw new IllegalStateException(String.format("Неизвестный тип ошибки валидации пароля: %d", Integer.valueOf(validatePasswords)));
        }
    }

    /**
     * The key stored in the arguments is what getPreference uses to find the bound preference.
     */
    public static PasswordPreferenceDialog newPasswordInstance(String str) {
        PasswordPreferenceDialog passwordPreferenceDialog = new PasswordPreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", str);
        passwordPreferenceDialog.setArguments(bundle);
        return passwordPreferenceDialog;
    }

    /**
     * Bounds are inclusive and count characters: with min 4 and max 8, lengths 4 to 8 clear the
     * error and 3 or 9 show it. Disabling the error also removes a mismatch or save message set
     * earlier on that field.
     */
    private void validateLength(String str, TextInputLayout textInputLayout) {
        int minValue = ((PasswordPreference) getPreference()).getMinValue();
        int maxValue = ((PasswordPreference) getPreference()).getMaxValue();
        int length = str.length();
        if (length <= maxValue && length >= minValue) {
            textInputLayout.setErrorEnabled(false);
        } else {
            textInputLayout.setError(((PasswordPreference) getPreference()).getErrorText());
        }
    }

    // Returns 0 when valid, -1 for a bad length, -2 when the confirmation differs
    private int validatePasswords(String str, String str2) {
        int minValue = ((PasswordPreference) getPreference()).getMinValue();
        int maxValue = ((PasswordPreference) getPreference()).getMaxValue();
        int length = str.length();
        // Length is checked before equality, so with min 4, "ab" against "abc" gives -1 although
        // the two entries also differ.
        if (length <= maxValue && length >= minValue) {
            return str.equals(str2) ? 0 : -2;
        }
        return -1;
    }

    @Override // androidx.preference.PreferenceDialogFragmentCompat
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.passwordLayout);
        this.passwordLayout = textInputLayout;
        // The counter maximum equals the length limit, so both counters show progress toward
        // maxValue.
        textInputLayout.setCounterMaxLength(((PasswordPreference) getPreference()).getMaxValue());
        this.passwordLayout.setHelperText(((PasswordPreference) getPreference()).getHelperText());
        this.passwordEdit = (TextInputEditText) view.findViewById(R.id.passwordEdit);
        TextInputLayout textInputLayout2 = (TextInputLayout) view.findViewById(R.id.confirmLayout);
        this.confirmLayout = textInputLayout2;
        textInputLayout2.setCounterMaxLength(((PasswordPreference) getPreference()).getMaxValue());
        this.confirmEdit = (TextInputEditText) view.findViewById(R.id.confirmEdit);
        // getStep supplies the input type, and the same value goes to both fields so they behave
        // alike.
        int step = ((PasswordPreference) getPreference()).getStep();
        this.passwordEdit.setInputType(step);
        this.confirmEdit.setInputType(step);
        String defaultText = ((PasswordPreference) getPreference()).getDefaultText();
        // A non-empty defaultText limits both fields to its characters; otherwise the input type
        // alone governs what can be typed.
        if (defaultText != null && !defaultText.isEmpty()) {
            this.passwordEdit.setKeyListener(DigitsKeyListener.getInstance(defaultText));
            this.confirmEdit.setKeyListener(DigitsKeyListener.getInstance(defaultText));
        }
        // Only afterTextChanged acts: each edit re-runs the length check on that field's own
        // layout, without comparing the two entries.
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                PasswordPreferenceDialog.this.validateLength(editable.toString(), PasswordPreferenceDialog.this.passwordLayout);
            }
        });
        // Focus starts on the password field, which showKeyboard later targets.
        this.passwordEdit.requestFocusFromTouch();
        this.confirmEdit.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                PasswordPreferenceDialog.this.validateLength(editable.toString(), PasswordPreferenceDialog.this.confirmLayout);
            }
        });
    }

    /**
     * Left empty, so closing the dialog neither saves nor reverts anything; saving goes only
     * through validateAndSave.
     */
    @Override // androidx.preference.PreferenceDialogFragmentCompat
    public void onDialogClosed(boolean z) {
    }

    @Override // androidx.preference.PreferenceDialogFragmentCompat
    protected void onPrepareDialogBuilder(androidx.appcompat.app.AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // A custom title view shows the preference title, and the preference icon, when present,
        // becomes its background.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.preference_password_title, null);
        ((TextView) inflate.findViewById(R.id.dialogTitle)).setText(getPreference().getTitle());
        Drawable icon = getPreference().getIcon();
        if (icon != null) {
            inflate.findViewById(R.id.dialogTitleBackground).setBackground(icon);
        }
        builder.setCustomTitle(inflate);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting moves the keyboard request to a later turn of the UI thread instead of running
        // it inside onStart.
        this.passwordEdit.post(new Runnable() {
            @Override
            public void run() {
                PasswordPreferenceDialog.this.showKeyboard();
            }
        });
        // By onStart the dialog is shown and its positive button exists; a listener set directly
        // on it replaces dismiss-on-click, so validateAndSave controls closing.
        final androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PasswordPreferenceDialog.this.validateAndSave(dialog, view);
            }
        });
    }
}
