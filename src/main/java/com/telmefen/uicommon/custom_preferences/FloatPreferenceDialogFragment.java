/*
 * Edits a preference value held as a whole number of hundredths through a decimal text field.
 * onBindDialogView loads the limits and the helper and error texts, shows the stored value with
 * two decimals, and then installs an input filter. The filter shares two fields: integerDigits,
 * which comes from the maximum, and dotIndex, the tracked position of the dot. With them it
 * inserts the decimal point automatically and rejects a second dot or further decimals.
 * setupPositiveButton sends positive clicks to onPositiveClick, which parses the text, scales it
 * by 100, checks the range and stores the result.
 */
package com.telmefen.uicommon.custom_preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import uiresources.ResourceStrings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import app.settings.dialog.NumberPreferenceDialog;

/**
 * Preference dialog for decimal values stored as hundredths.
 */

public class FloatPreferenceDialogFragment extends NumberPreferenceDialog {

    /**
     * Index of the decimal point in the text. 0 means no dot is recorded, and the decimal limit in
     * filterInput is skipped while it is 0. It is set when the dialog binds and whenever the
     * filter accepts or inserts a dot.
     */
    private int dotIndex;
    /**
     * Number of integer digits after which the filter inserts the dot by itself. It comes from the
     * maximum in hundredths: a maximum of 99999 has five characters, giving 3.
     */
    private int integerDigits;

    /**
     * Returns null to accept the typed text, an empty string to reject it, or a replacement that
     * also carries an inserted dot.
     */
    private CharSequence filterInput(CharSequence source, int start, int end,
                                     Spanned dest, int dstart, int dend) {
        // Replacements of a selected range are passed through unchanged.
        if (dstart != dend)
            return null;
        String destStr = dest.toString();
        String sourceStr = source.toString();
        if (sourceStr.equals(".")) {
            if (destStr.contains(".")) return "";//only single dot case
            dotIndex = dstart;
            return null;
        }
        // Rejects typing more than two places past the dot. With the dot at index 1, a character
        // typed at index 4 is dropped.
        if (dotIndex != 0 && dstart > dotIndex + 2) return "";

        // A leading minus shifts every digit one place right, so the dot positions here are one
        // greater than in the unsigned branch.
        if(destStr.startsWith("-")){
            if(sourceStr.equals("-")) return "";

            if(!destStr.contains(".")) {
                // With integerDigits 3, text "-12" and a digit typed at index 3, the result is
                // "-123." and dotIndex becomes 4.
                if (dstart == integerDigits) {
                    dotIndex = dstart + 1;
                    return source + ".";
                } else if (dstart == integerDigits + 1) {
                    dotIndex = dstart;
                    return "." + source;
                }
            }
        }else{
            if(source.equals(".")) return null;

            if(!destStr.contains(".")) {
                // With integerDigits 3, text "12" and "3" typed at index 2, the text becomes
                // "123." and dotIndex is 3.
                if (dstart == integerDigits - 1) {
                    dotIndex = dstart + 1;
                    return source + ".";
                } else if (dstart == integerDigits) {
                    dotIndex = dstart;
                    return "." + source;
                }
            }
        }

        return null;
    }

    // Positive button handler
    private void onPositiveClick(AlertDialog dialog, View view){

        String new_val_str = editText.getText().toString();
        // An error leaves the dialog open, because only the dismiss call below closes it.
        if( !isInteger(new_val_str) ) { inputLayout.setError(errorMessage); return;}
        // Scales to hundredths with rounding: "1.5" gives 150 and "-0.25" gives -25.
        int new_val = Math.round(Float.parseFloat(new_val_str) * 100);
        if( !isInRange(new_val) ) { inputLayout.setError(errorMessage); return;}
        FloatPreference pref = (FloatPreference) D2();
        if(pref == null) return;
        // The value is stored only when this call returns true, but the dialog closes either way.
        boolean can_save = pref.f(new_val);
        if(can_save) pref.setValue(new_val);
        dialog.dismiss();

    }

    @Override
    protected boolean isInteger(String str) {
        // Accepts any text that Float.parseFloat reads, decimals included, so "1.5" passes.
        if(str == null || str.isEmpty()) return false;
        try {
            Float.parseFloat(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected void setupPositiveButton() {

        AlertDialog dialog = (AlertDialog) s2();
        if(dialog == null) return;
        Button positive_btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replaces the button's default handler, so a click no longer closes the dialog on its own
        // and invalid input keeps it open for correction.
        positive_btn.setOnClickListener( v -> onPositiveClick(dialog, v));

    }

    private final InputFilter numberFilter = (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend);

    public static FloatPreferenceDialogFragment newInstance(String key)
    {
        final FloatPreferenceDialogFragment fragment = new FloatPreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        // The preference key travels in the arguments bundle under "key".
        b.putString("key", key);
        fragment.a2(b);
        return fragment;
    }

    @Override
    protected void onBindDialogView() {
        FloatPreference pref = (FloatPreference) D2();
        if(pref == null) return;

        minValue = pref.getMinValue();
        maxValue = pref.getMaxValue();
        integerDigits = String.valueOf(maxValue).length()-2;

        inputLayout.setHint(pref.getHint());
        String tmp_str = pref.getHelperText();

        if(tmp_str == null || tmp_str.isEmpty()){
            String default_val = pref.getDefaultString();
            if(default_val == null) default_val = "";
            // A maximum of 10000000 hundredths or more shows only the minimum. The bounds use
            // integer division, so a minimum of 150 is shown as 1.
            if(maxValue < 10000000) {
                tmp_str = r0(ResourceStrings.helper_range,
                    minValue/100, maxValue/100, default_val);
            }else {
                tmp_str = r0(ResourceStrings.helper_min,
                        minValue/100, default_val);
            }
        }
        inputLayout.setHelperText(tmp_str);

        // Fix decimal separator for all. Sometimes it is based on locale
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        // The key listener below accepts only '.', so the formatting must use '.' as well,
        // whatever the locale.
        decimalFormatSymbols.setDecimalSeparator('.');

        editText.setKeyListener(DigitsKeyListener.getInstance("-0123456789."));
        DecimalFormat df = new DecimalFormat("#0.00", decimalFormatSymbols);
        // A stored 1234 shows as "12.34". The "#0.00" pattern always gives at least one digit
        // before the dot.
        editText.setText(df.format(pref.getValue()/100.0f));
        // Installed after the initial text, which it would otherwise rewrite as typed input.
        editText.setFilters(new InputFilter[] { numberFilter });

        errorMessage = pref.getErrorText();

        if(errorMessage == null || errorMessage.isEmpty()){
            String default_val = pref.getDefaultString();
            if(default_val == null) default_val = "";
            errorMessage = r0(
                ResourceStrings.error_range, minValue / 100, maxValue / 100, default_val);
        }

        tmp_str = pref.getValueText();
        messageView.setText(tmp_str);

        String val = editText.getText().toString();
        // The scan can start at 1 because the formatted text never begins with the dot. The index
        // it finds seeds dotIndex for the filter.
        for(int i=1; i<val.length(); i++){
            if(val.charAt(i) == '.') {
                dotIndex = i;
                break;
            }
        }

        // Selecting a zero value lets the first keystroke replace it, since the filter passes
        // range replacements through unchanged.
        if(val.equals("0.00")) editText.selectAll();
    }
}
