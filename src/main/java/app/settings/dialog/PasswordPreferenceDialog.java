package app.settings.dialog;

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

import resources.LayoutIds;
import resources.ResourceIds;
import resources.ResourceStrings;

/**
 * Dialog that sets a password through a PasswordPreference, requiring a length within min and max
 * and a matching confirmation field.
 */
public class PasswordPreferenceDialog extends androidx.preference.PreferenceDialogFragmentCompat {
    private TextInputEditText confirmEdit;
    private TextInputLayout confirmLayout;
    private TextInputEditText passwordEdit;
    private TextInputLayout passwordLayout;

    private void showKeyboard() {
        ((InputMethodManager) P().getSystemService("input_method")).showSoftInput(this.passwordEdit, 1);
    }

    /**
     * Each validation result maps to one error field; an unknown code throws so a new code cannot
     * be silently ignored.
     */
    private void validateAndSave(androidx.appcompat.app.AlertDialog dialog, View view) {
        String password = this.passwordEdit.getText().toString();
        int validatePasswords = validatePasswords(password, this.confirmEdit.getText().toString());
        if (validatePasswords == -2) {
            this.confirmLayout.setError(q0(ResourceStrings.passwordMismatch));
        } else if (validatePasswords == -1) {
            // A bad length is flagged on the first field only, even if the confirmation also
            // differs.
            this.passwordLayout.setError(((PasswordPreference) D2()).getErrorText());
        } else if (validatePasswords == 0) {
            DialogPreference preference = D2();
            if (preference instanceof PasswordPreference) {
                // The dialog stays open with errors on both fields when the preference refuses to
                // store the password.
                if (((PasswordPreference) preference).f(password)) {
                    dialog.dismiss();
                } else {
                    this.passwordLayout.setError(q0(ResourceStrings.passwordSaveError));
                    this.confirmLayout.setError(q0(ResourceStrings.passwordSaveError));
                }
            }
        } else {
            throw new IllegalStateException(String.format("Неизвестный тип ошибки валидации пароля: %d", Integer.valueOf(validatePasswords)));
        }
    }

    public static PasswordPreferenceDialog newPasswordInstance(String str) {
        PasswordPreferenceDialog passwordPreferenceDialog = new PasswordPreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", str);
        passwordPreferenceDialog.a2(bundle);
        return passwordPreferenceDialog;
    }

    /**
     * Live check while typing: clears the error inside the allowed length and shows the
     * preference's error text outside it, using the same inclusive bounds as validatePasswords.
     */
    private void validateLength(String str, TextInputLayout textInputLayout) {
        int minValue = ((PasswordPreference) D2()).getMinValue();
        int maxValue = ((PasswordPreference) D2()).getMaxValue();
        int length = str.length();
        if (length <= maxValue && length >= minValue) {
            textInputLayout.setErrorEnabled(false);
        } else {
            textInputLayout.setError(((PasswordPreference) D2()).getErrorText());
        }
    }

    // Returns 0 when valid, -1 for a bad length, -2 when the confirmation differs
    private int validatePasswords(String str, String str2) {
        int minValue = ((PasswordPreference) D2()).getMinValue();
        int maxValue = ((PasswordPreference) D2()).getMaxValue();
        int length = str.length();
        // Length is checked before equality, so a too-short pair that matches still returns -1.
        if (length <= maxValue && length >= minValue) {
            return str.equals(str2) ? 0 : -2;
        }
        return -1;
    }

    @Override // androidx.preference.PreferenceDialogFragmentCompat
    protected void F2(View view) {
        super.F2(view);
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(ResourceIds.passwordLayout);
        this.passwordLayout = textInputLayout;
        // The counter limit equals the maximum length, so the counter and the length check agree.
        textInputLayout.setCounterMaxLength(((PasswordPreference) D2()).getMaxValue());
        this.passwordLayout.setHelperText(((PasswordPreference) D2()).getHelperText());
        this.passwordEdit = (TextInputEditText) view.findViewById(ResourceIds.passwordEdit);
        TextInputLayout textInputLayout2 = (TextInputLayout) view.findViewById(ResourceIds.confirmLayout);
        this.confirmLayout = textInputLayout2;
        textInputLayout2.setCounterMaxLength(((PasswordPreference) D2()).getMaxValue());
        this.confirmEdit = (TextInputEditText) view.findViewById(ResourceIds.confirmEdit);
        int step = ((PasswordPreference) D2()).getStep();
        // Both fields share the input type so the confirmation accepts the same characters as the
        // password.
        this.passwordEdit.setInputType(step);
        this.confirmEdit.setInputType(step);
        String defaultText = ((PasswordPreference) D2()).getDefaultText();
        // An empty or null digit set leaves the input type's own key handling in place.
        if (defaultText != null && !defaultText.isEmpty()) {
            this.passwordEdit.setKeyListener(DigitsKeyListener.getInstance(defaultText));
            this.confirmEdit.setKeyListener(DigitsKeyListener.getInstance(defaultText));
        }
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
        // Focus goes to the password field so the keyboard shown in l1 targets it.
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
     * Empty on purpose: saving happens in validateAndSave, not on dialog close.
     */
    @Override // androidx.preference.PreferenceDialogFragmentCompat
    public void H2(boolean z) {
    }

    @Override // androidx.preference.PreferenceDialogFragmentCompat
    protected void I2(androidx.appcompat.app.AlertDialog.Builder builder) {
        super.I2(builder);
        // A custom title view replaces the standard title so the preference icon can be its
        // background.
        View inflate = LayoutInflater.from(P()).inflate(LayoutIds.passwordDialogTitle, null);
        ((TextView) inflate.findViewById(ResourceIds.dialogTitle)).setText(D2().M());
        Drawable icon = D2().v();
        if (icon != null) {
            inflate.findViewById(ResourceIds.dialogTitleBackground).setBackground(icon);
        }
        builder.e(inflate);
    }

    @Override
    public void l1() {
        super.l1();
        // Posted so the keyboard request runs after the field is attached and focused.
        this.passwordEdit.post(new Runnable() {
            @Override
            public void run() {
                PasswordPreferenceDialog.this.showKeyboard();
            }
        });
        // The dialog exists only after the fragment starts, which is why the button listener is
        // attached here.
        final androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) s2();
        if (dialog == null) {
            return;
        }
        dialog.l(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PasswordPreferenceDialog.this.validateAndSave(dialog, view);
            }
        });
    }
}
