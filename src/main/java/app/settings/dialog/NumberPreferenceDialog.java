/*
 * Edits an integer preference in a dialog built on PreferenceDialogBase. loadPreference copies the
 * preference's bounds, hint, helper and error texts, input type, allowed characters and current
 * value into the inherited editText, inputLayout and summaryText views. attachPositiveListener
 * hands the positive button to saveNumberValue. Saving parses the text and checks it against the
 * bounds read at load time; on failure it shows the error text and leaves the dialog open.
 */
package app.settings.dialog;

import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;

import com.telmefen.uicommon.custom_preferences.NumberPreference;

import com.telmefen.adm_ble_configurator.R;

public class NumberPreferenceDialog extends PreferenceDialogBase {
    /**
     * Bounds filled by loadPreference; until it runs both are 0, so only 0 would pass isInRange.
     */
    protected int minValue;
    protected int maxValue;


    /**
     * Every failed check sets the error text and returns without dismissing, so the user can
     * correct the input and press the button again.
     */
    private void saveNumberValue(androidx.appcompat.app.AlertDialog dialog, View view) {
        int i;
        String input = this.editText.getText().toString();
        if (!isInteger(input)) {
            this.inputLayout.setError(this.errorText);
            return;
        }
        try {
            i = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.inputLayout.setError(this.errorText);
            return;
        }
        if (!isInRange(i)) {
            this.inputLayout.setError(this.errorText);
            return;
        }
        NumberPreference numberPreference = (NumberPreference) getPreference();
        // A missing preference ends the save with nothing stored and the dialog still open.
        if (numberPreference == null) {
            return;
        }
        // The value is stored only when the change listener accepts it, but the dialog closes
        // either way once the input passed validation.
        if (numberPreference.callChangeListener(i)) {
            numberPreference.setValue(i);
        }
        dialog.dismiss();
    }

    public static NumberPreferenceDialog newNumberInstance(String str) {
        NumberPreferenceDialog numberPreferenceDialog = new NumberPreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", str);
        // The key is what getPreference() uses to find the preference, so a dialog created without this
        // bundle has no preference to bind.
        numberPreferenceDialog.setArguments(bundle);
        return numberPreferenceDialog;
    }

    @Override // app.settings.dialog.PreferenceDialogBase
    protected void loadPreference() {
        String helperText;
        NumberPreference numberPreference = (NumberPreference) getPreference();
        if (numberPreference == null) {
            return;
        }
        this.minValue = numberPreference.getMinValue();
        this.maxValue = numberPreference.getMaxValue();
        this.inputLayout.setHint(numberPreference.getHint());
        helperText = numberPreference.getHelperText();
        // Without an explicit helper text, one is built from the bounds and the preference's
        // default string, which falls back to empty when null.
        if (helperText == null || helperText.isEmpty()) {
            String defaultString = numberPreference.getDefaultString();
            if (defaultString == null) {
                defaultString = "";
            }
            // Very large upper bounds are left out of the hint
            if (this.maxValue < 100000) {
                helperText = getString(R.string.range_helper_format, this.minValue, this.maxValue, defaultString);
            } else {
                helperText = getString(R.string.min_helper_format, this.minValue, defaultString);
            }
        }
        this.inputLayout.setHelperText(helperText);
        int step = numberPreference.getStep();
        // -333 marks an unset input type
        if (step != -333) {
            this.editText.setInputType(step);
        } else {
            this.editText.setInputType(4096);
        }
        String defaultText = numberPreference.getDefaultText();
        // With no custom character set, typing is limited to digits and a minus sign in any
        // position, so text such as "1-2" can be entered and is then rejected by isInteger on
        // save.
        if (defaultText == null || defaultText.isEmpty()) {
            this.editText.setKeyListener(DigitsKeyListener.getInstance("-0123456789"));
        } else {
            this.editText.setKeyListener(DigitsKeyListener.getInstance(defaultText));
        }
        this.editText.setText(String.valueOf(numberPreference.getValue()));
        // This error text is shown on every failed save; when the preference gives none, a message
        // is built from the bounds and default string.
        this.errorText = numberPreference.getErrorText();
        if (this.errorText == null || this.errorText.isEmpty()) {
            String defaultString2 = numberPreference.getDefaultString();
            if (defaultString2 == null) {
                defaultString2 = "";
            }
            this.errorText = getString(R.string.range_error_format, this.minValue, this.maxValue, defaultString2);
        }
        this.summaryText.setText(numberPreference.getValueText());
    }

    @Override // app.settings.dialog.PreferenceDialogBase
    protected void attachPositiveListener() {
        final androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }
        // -1 is the positive button; a click listener set directly on it replaces the default
        // dismiss-on-click, so only saveNumberValue decides when the dialog closes.
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NumberPreferenceDialog.this.saveNumberValue(dialog, view);
            }
        });
    }

    /**
     * Bounds are inclusive: with min 1 and max 10, both 1 and 10 pass and 11 fails.
     */
    protected boolean isInRange(int i) {
        return i >= this.minValue && i <= this.maxValue;
    }

    /**
     * True only for text Integer.parseInt accepts, an optional sign followed by decimal digits
     * within int range, so empty text or "2147483648" gives false.
     */
    protected boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException unused) {
            return false;
        }
    }
}
