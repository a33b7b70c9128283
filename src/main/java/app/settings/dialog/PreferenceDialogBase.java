/*
 * Edits a single text value for a ThemedEditTextPreference and keeps the dialog open until the
 * text meets its length bounds. onBindDialogView binds the views, then loadPreference reads the
 * bounds, hint, input type, allowed characters, current text and error text. onStart shows the
 * keyboard and replaces the positive button's handler with onPositiveClick, which validates
 * through isValidText and stores the text. The preference's numeric getters are reused here:
 * getMinValue and getMaxValue give the length bounds and getStep gives the input type.
 */
package app.settings.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.uicommon.custom_preferences.ThemedEditTextPreference;

import com.telmefen.adm_ble_configurator.R;

/*
 * Edit text preference dialog with validation of input
 */
public class PreferenceDialogBase extends PreferenceDialogFragmentCompat {
    /**
     * Length bounds for the text; a value of -333 disables that bound.
     */
    protected int minLength;
    protected int maxLength;
    protected String errorText;

    protected TextView summaryText;
    protected TextInputLayout inputLayout;
    protected EditText editText;

    /**
     * Called through post, so the request runs after the view work already queued for the current
     * pass.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A failed length check shows the error and keeps the dialog open. Once the text passes, the
     * dialog is always dismissed, even when the change listener rejects the value.
     */
    private void onPositiveClick(AlertDialog d, View view) {
        String textValue =  editText.getText().toString();

        if ( !isValidText(textValue) ) {
            inputLayout.setError(errorText);
            return;
        }

        final ThemedEditTextPreference p = (ThemedEditTextPreference) getPreference();
        if (p == null) {
            return;
        }

        // The text is stored only when the change listener accepts it. A false result still dismisses without
        // storing.
        if (p.callChangeListener(textValue)) {
            p.setText(textValue);
        }

        d.dismiss();
    }

    /**
     * Creates the dialog for the preference with the given key.
     */
    public static PreferenceDialogBase newInstance(String key) {
        final PreferenceDialogBase dialog = new PreferenceDialogBase();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    protected void onBindDialogView(@NonNull View view) {
        // bindViews must run before loadPreference, which writes into the bound views.
        super.onBindDialogView(view);
        bindViews(view);
        loadPreference();

        if (editText != null) {
            editText.requestFocusFromTouch();
        }
    }

    /**
     * Left empty because storing is done in onPositiveClick.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        View view = LayoutInflater.from(getContext()).inflate( R.layout.preference_dialog_title, null);
        TextView t = view.findViewById(R.id.title);
        t.setText( getPreference().getTitle() );

        Drawable icon = getPreference().getIcon();
        if (icon != null) {
            view.findViewById(R.id.icon).setBackground(icon);
        }

        builder.setCustomTitle(view);
    }

    protected void loadPreference() {
        final ThemedEditTextPreference p = (ThemedEditTextPreference) getPreference();
        if (p == null) {
            return;
        }

        // -333 marks a value that is not set
        minLength = p.getMinValue();
        maxLength = p.getMaxValue();
        // The character counter appears only when a maximum length is set.
        if (maxLength != -333) {
            inputLayout.setCounterEnabled(true);
            inputLayout.setCounterMaxLength(maxLength);
        }

        inputLayout.setHint(p.getHint());
        inputLayout.setHelperText(p.getHelperText());
        // getStep holds an InputType value here, which is passed straight to setInputType.
        int inputType = p.getStep();
        if (inputType != -333) {
            editText.setInputType(inputType);
        }

        // Only the characters of the default text are accepted as keys, and setting this key
        // listener replaces the input type set just above with the listener's own.
        final String defaultText = p.getDefaultText();
        if (defaultText != null && !defaultText.isEmpty()) {
            editText.setKeyListener(DigitsKeyListener.getInstance( defaultText ));
        }

        final String textValue =  p.getText();
        if (textValue != null) {
            editText.setText(textValue);
        }

        errorText = p.getErrorText();
        String summary = p.getValueText();
        summaryText.setText(summary);
    }

    /**
     * Protected so a subclass with other view ids can bind them; the watcher clears the error as
     * soon as the text changes.
     */
    protected void bindViews(View view) {
        summaryText = view.findViewById(R.id.message);
        inputLayout = view.findViewById(R.id.textInputLayout);
        editText = view.findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputLayout.getError() != null) {
                    inputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    protected void scheduleShowKeyboard() {
        editText.post(this::showKeyboard);
    }

    protected void attachPositiveListener() {
        final AlertDialog dialog = (AlertDialog) getDialog();
        // When getDialog() gives null, no listener is attached.
        if (dialog == null) {
            return;
        }

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> onPositiveClick(dialog,v));
    }

    /**
     * A bound of -333 is skipped. With bounds 3 and 8, "ab" and "abcdefghi" fail while "abc"
     * passes.
     */
    protected boolean isValidText(String text) {
        if (minLength != -333 && text.length() < minLength) {
            return false;
        }
        if (maxLength != -333 && text.length() > maxLength) {
            return false;
        }

        return true;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog and creates its buttons, so the positive listener is
        // attached after it.
        super.onStart();
        scheduleShowKeyboard();
        attachPositiveListener();
    }
}
