/*
 * Edits a pair of whole numbers for a DoubleNumberPreference, or in decimal mode a pair of
 * two-decimal values stored as hundredths. onBindDialogView reads the decimal flag, binds both
 * fields and calls loadPreference. loadPreference reads the bounds, hints, helper texts and error
 * text, fills the fields and, in decimal mode, installs filterInput on both. onStart shows the
 * keyboard and replaces the positive button's handler with onPositiveClick, which parses,
 * range-checks and stores both values and keeps the dialog open while input is invalid. The
 * bounds, error text and decimal flag are fields shared between loading and validation, so
 * loadPreference must run before any click.
 */
package app.settings.dialog;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.uicommon.custom_preferences.DoubleNumberPreference;

import kotlin.Pair;


import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/*
 * Double Number (two text fields) preference dialog with EditText and validation of input
 */
public class DoubleNumberPreferenceDialog extends PreferenceDialogFragmentCompat {
    /**
     * Inclusive bounds for both values, compared directly with the parsed integers, so in decimal
     * mode they must be given in hundredths too.
     */
    protected int minValue;
    protected int maxValue;
    protected String errorText;
    /**
     * When true, the first value must be strictly below the second; read from the preference's
     * isBoolEnabled.
     */
    boolean requireOrdered;
    /**
     * Set from isBoolValue before loadPreference runs; it selects float parsing, the input filter
     * and two-decimal display.
     */
    boolean isDecimal;


    protected TextView summaryText;
    protected TextInputLayout inputLayout;
    protected TextInputLayout maxInputLayout;
    protected TextInputEditText minEditText;
    protected TextInputEditText maxEditText;
    /**
     * This is the index of the '.' in the typed text, with 0 meaning not known. It is shared by
     * both fields; the filter limits input to two digits after the point of the field being typed.
     */
    private int decimalPosition;

    /**
     * Shared by both fields: an edit in either one clears the errors on both layouts, so a range
     * error set on both disappears as soon as the user types again.
     */
    protected final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (inputLayout.getError() != null) {
                inputLayout.setErrorEnabled(false);
            }
            if (maxInputLayout.getError() != null) {
                maxInputLayout.setErrorEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Returning null keeps the typed text and returning "" drops it. Replacing a selection passes
     * unchecked, so typing over the selected "0.00" is allowed. When no point exists yet, one is
     * added after two integer digits: in "1", typing 2 at index 1 yields "12.", and in "12",
     * typing 3 at index 2 yields "12.3". A leading minus shifts these positions by one.
     */
    private CharSequence filterInput(CharSequence source,
                                     int start,
                                     int end,
                                     Spanned dest,
                                     int dstart,
                                     int dend) {
        if (dstart != dend) {
            return null;
        }

        String nextText = dest.toString();
        // A second point is rejected; the first is accepted wherever it is typed.
        if (source.equals(".")) {
            if (nextText.contains(".")) {
                return "";
            }

            decimalPosition = dstart;
            return null;
        }

        // Typing further right than the second digit after the point is dropped: in "1.25" the
        // point is at index 1, so inserting at index 4 is refused.
        int pointIndex = nextText.indexOf('.');
        if (pointIndex >= 0) {
            if (dstart > pointIndex + 2) {
                return "";
            }
        }

        // Once the text starts with a minus, a further "-" is rejected.
        if (nextText.startsWith("-")) {
            if (source.equals("-")) {
                return "";
            } else if (!source.equals(".") && !nextText.contains(".")) {
                if (dstart == 2) {
                    decimalPosition = dstart + 1;
                    return source + ".";
                } else if (dstart == 3) {
                    decimalPosition = dstart;
                    return "." + source;
                }
            }
        } else if (!source.equals(".") && !nextText.contains(".")) {
            if (dstart == 1) {
                decimalPosition = dstart + 1;
                return source + ".";
            } else if (dstart == 2) {
                decimalPosition = dstart;
                return "." + source;
            }
        }

        return null;
    }

    /**
     * Lets filterInput, which also updates decimalPosition, serve as the single InputFilter
     * installed on both fields.
     */
    private final InputFilter inputFilter = (source,
                                             start,
                                             end,
                                             dest,
                                             dstart,
                                             dend) ->
            filterInput(source, start, end, dest, dstart, dend);

    /**
     * Called through post from onStart, so the request runs after the view work already queued for
     * the current pass.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(minEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The min text is checked before the max text, and each parse error goes only to its own
     * layout; a range failure marks both. The dialog stays open on any failure and when no
     * preference is found. Otherwise it is dismissed even if the change listener rejects the pair.
     */
    private void onPositiveClick(AlertDialog d, View view) {
        String minNumberValue = minEditText.getText().toString();
        String maxNumberValue = maxEditText.getText().toString();

        if (!isNumeric(minNumberValue)) {
            inputLayout.setError(errorText);
            return;
        }

        if (!isNumeric(maxNumberValue)) {
            maxInputLayout.setError(errorText);
            return;
        }

        int minIntValue;
        int maxIntValue;

        // Decimal mode stores hundredths, so "12.34" becomes 1234. The value is rounded to the
        // nearest hundredth, so "1.239" becomes 124.
        if (isDecimal) {
            // These float locals shadow the bound fields only inside this branch; isRangeValid
            // below still reads the fields.
            float minValue = Float.parseFloat(minNumberValue);
            float maxValue = Float.parseFloat(maxNumberValue);

            minValue *= 100.0F;
            minIntValue = Math.round(minValue);

            maxValue *= 100.0F;
            maxIntValue = Math.round(maxValue);

        } else {
            // isNumeric has already parsed both texts the same way, so these calls do not throw
            // here.
            minIntValue = Integer.parseInt(minNumberValue);
            maxIntValue = Integer.parseInt(maxNumberValue);
        }

        if (!isRangeValid(minIntValue, maxIntValue)) {
            inputLayout.setError(errorText);
            maxInputLayout.setError(errorText);

            return;
        }

        final DoubleNumberPreference p = (DoubleNumberPreference) getPreference();
        if (p == null) {
            return;
        }

        // Listeners receive both values as one Pair in stored units, for example (150, 2500) for
        // "1.5" and "25" in decimal mode.
        Pair<Integer, Integer> cr = new Pair<>(minIntValue, maxIntValue);
        if (p.callChangeListener(cr)) {
            p.setValue(minIntValue);
            p.setValue2(maxIntValue);
        }

        d.dismiss();
    }

    /**
     * Creates the dialog for the preference with the given key.
     */
    public static DoubleNumberPreferenceDialog newInstance(String key) {
        // The key goes under "key", the argument name the androidx preference dialog base reads to
        // find its preference.
        final DoubleNumberPreferenceDialog dialog = new DoubleNumberPreferenceDialog();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Both values must lie in [minValue, maxValue]. With bounds 0..100, (50, 50) passes unless
     * requireOrdered demands min < max, and (20, 101) always fails.
     */
    private boolean isRangeValid(int min, int max) {
        boolean valid = min >= minValue && min <= maxValue && max >= minValue && max <= maxValue;
        if (requireOrdered) {
            return valid && min < max;
        }

        return valid;
    }

    /**
     * Empty text is not numeric, and parsing follows the mode, so "1.5" passes only in decimal
     * mode.
     */
    private boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }

        try {
            if (isDecimal) {
                Float.parseFloat(str);
            } else {
                Integer.parseInt(str);
            }

        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }

    @Override
    protected void onBindDialogView(@NonNull View view) {
        super.onBindDialogView(view);

        // Read before loadPreference, which branches on this flag.
        isDecimal = ((DoubleNumberPreference) getPreference()).isBoolValue();
        summaryText = view.findViewById(R.id.message);
        inputLayout = view.findViewById(R.id.minInputLayout);
        minEditText = view.findViewById(R.id.minEditText);
        minEditText.addTextChangedListener(textWatcher);

        maxInputLayout = view.findViewById(R.id.maxInputLayout);
        maxEditText = view.findViewById(R.id.maxEditText);
        maxEditText.addTextChangedListener(textWatcher);

        // Runs after both fields are bound because it writes hints, helper texts and values into
        // them.
        loadPreference();
        minEditText.requestFocusFromTouch();
    }

    /**
     * Left empty because values are stored in onPositiveClick; closing by any other path saves
     * nothing.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // The custom title shows the preference title and, when one is set, its icon.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_dialog_title, null);
        TextView t = view.findViewById(R.id.title);
        t.setText(getPreference().getTitle());

        Drawable icon = getPreference().getIcon();
        if (icon != null) {
            ImageView iconImageView = view.findViewById(R.id.icon);
            iconImageView.setImageDrawable(icon);
        }

        builder.setCustomTitle(view);
    }

    protected void loadPreference() {
        final DoubleNumberPreference p = (DoubleNumberPreference) getPreference();
        if (p == null) {
            return;
        }

        requireOrdered = p.isBoolEnabled();

        minValue = p.getMinValue();
        maxValue = p.getMaxValue();

        inputLayout.setHint(p.getHint());
        String helperText = p.getHelperText();
        // Without a helper text, a default is built from the bounds and the default string. The
        // full range is shown only when maxValue is below 100000, or below 10000000 in decimal
        // mode where values are hundredths; otherwise only the minimum is shown.
        if (helperText == null || helperText.isEmpty()) {
            String defValue = p.getDefaultString();
            if (defValue == null) {
                defValue = "";
            }

            if (isDecimal ? maxValue < 10000000 : maxValue < 100000) {
                helperText = getString(R.string.range_helper_format, minValue, maxValue, defValue);
            } else {
                helperText = getString(R.string.min_helper_format, minValue, defValue);
            }
        }
        inputLayout.setHelperText(helperText);

        // The second field takes its hint from getSuffix and its helper text from getPrefix, with
        // the same fallback as the first field.
        maxInputLayout.setHint(p.getSuffix());
        String maxHelperText = p.getPrefix();
        if (maxHelperText == null || maxHelperText.isEmpty()) {
            String defValue = p.getDefaultString();
            if (defValue == null) {
                defValue = "";
            }
            if (isDecimal ? maxValue < 10000000 : maxValue < 100000) {
                maxHelperText = getString(R.string.range_helper_format, minValue, maxValue, defValue);
            } else {
                maxHelperText = getString(R.string.min_helper_format, minValue, defValue);
            }
        }
        maxInputLayout.setHelperText(maxHelperText);

        errorText = p.getErrorText();
        if (errorText == null || errorText.isEmpty()) {

            String defValue = p.getDefaultString();
            if (defValue == null) {
                defValue = "";
            }
            errorText = getString(R.string.range_error_format, minValue, maxValue, defValue);
        }
        String summary = p.getValueText();
        summaryText.setText(summary);

        if (isDecimal) {
            // The separator is fixed to '.' so the shown text parses with Float.parseFloat under
            // any locale.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            // Accepted keys are digits, minus and point; setFilters replaces any filters already
            // on the fields with filterInput alone.
            DigitsKeyListener keyListener = DigitsKeyListener.getInstance("-0123456789.");
            minEditText.setFilters(new InputFilter[]{inputFilter});
            maxEditText.setFilters(new InputFilter[]{inputFilter});
            minEditText.setKeyListener(keyListener);
            maxEditText.setKeyListener(keyListener);

            // Stored hundredths are shown with two decimals: 1234 gives "12.34" and 5 gives
            // "0.05".
            String textValue = new DecimalFormat("#0.00", symbols).format(p.getValue() / 100.0f);
            minEditText.setText(textValue);

            textValue = new DecimalFormat("#0.00", symbols).format(p.getValue2() / 100.0f);
            maxEditText.setText(textValue);

            textValue = minEditText.getText().toString();
            // decimalPosition is taken only from the min field's text, scanning from index 1, so
            // "12.34" gives 2.
            for (int i = 1; i < textValue.length(); i++) {
                if (textValue.charAt(i) == '.') {
                    decimalPosition = i;
                    break;
                }
            }

            // Selecting a zero value lets the first key replace it, and filterInput passes that
            // through as a selection replacement.
            if (textValue.equals("0.00")) {
                minEditText.selectAll();
            }
        } else {
            // Whole-number mode shows the stored ints unchanged and installs no filter or key
            // listener.
            String textValue = String.valueOf(p.getValue());
            minEditText.setText(textValue);

            textValue = String.valueOf(p.getValue2());
            maxEditText.setText(textValue);
        }
    }

    protected void attachPositiveListener() {
        // Replacing the button's own click handler keeps the dialog from closing on invalid input;
        // with no dialog yet, nothing is attached.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> onPositiveClick(dialog, v));
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, which creates its buttons, so the positive listener is
        // attached after it.
        super.onStart();
        minEditText.post(this::showKeyboard);
        attachPositiveListener();
    }
}
