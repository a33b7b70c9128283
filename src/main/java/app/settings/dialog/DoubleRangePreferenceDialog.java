/*
 * Extends the two-field number dialog with a RangeSlider and two texts that show the slider's
 * bounds. Its views are bound before the parent's onBindDialogView, because the parent then calls
 * the overridden loadPreference, which sets up the slider before the parent fills the fields.
 * Moving either thumb writes both thumb values into the number fields. Saving still goes through
 * the parent's positive click.
 */
package app.settings.dialog;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.TextInputEditText;
import com.telmefen.uicommon.custom_preferences.DoubleRangePreference;


import java.util.ArrayList;
import java.util.List;

/*
 * Double Number (two text fields and RangeSlider) preference dialog with EditText and validation of input
 */
public class DoubleRangePreferenceDialog extends DoubleNumberPreferenceDialog {

    protected TextInputEditText rangeMinEditText;
    protected TextInputEditText rangeMaxEditText;
    protected RangeSlider rangeSlider;

    /**
     * Reads both thumbs instead of the changed value and writes them truncated to ints, so a thumb
     * at 12.9 shows as 12.
     */
    private void onSliderChange(@NonNull RangeSlider slider, float value, boolean fromUser) {
        List<Float> values = rangeSlider.getValues();
        float minValue = values.get(0);
        float maxValue = values.get(1);
        minEditText.setText(String.valueOf( (int)minValue) );
        maxEditText.setText(String.valueOf( (int)maxValue) );
    }

    /**
     * Creates the dialog for the preference with the given key.
     */
    public static DoubleRangePreferenceDialog newInstance2(String key) {
        // Builds this subclass; the inherited newInstance would build the parent dialog instead.
        final DoubleRangePreferenceDialog dialog = new DoubleRangePreferenceDialog();
        final Bundle b = new Bundle(1) ;
        b.putString("key", key);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    protected void onBindDialogView(@NonNull View view) {
        // Bound before super because super's onBindDialogView calls loadPreference, which uses
        // these views.
        rangeMinEditText = view.findViewById(R.id.rangeMinText);

        rangeMaxEditText = view.findViewById(R.id.rangeMaxText);
        rangeSlider = view.findViewById(R.id.rangeSlider);

        super.onBindDialogView(view);
    }

    @Override
    protected void loadPreference() {
        DoubleRangePreference doubleRangePreference = (DoubleRangePreference)getPreference();
        rangeMinEditText.setText( String.valueOf(doubleRangePreference.getMinValue()));
        rangeMaxEditText.setText( String.valueOf(doubleRangePreference.getMaxValue()));

        // The slider's range comes from the preference bounds and its step from getStep2.
        rangeSlider.setValueTo( doubleRangePreference.getMaxValue() );
        rangeSlider.setValueFrom( doubleRangePreference.getMinValue() );
        rangeSlider.setStepSize(doubleRangePreference.getStep2());

        int value1 = doubleRangePreference.getValue();
        int value2 = doubleRangePreference.getValue2();
        int stepSize = doubleRangePreference.getStep2();
        int minValue = doubleRangePreference.getMinValue();
        int maxValue = doubleRangePreference.getMaxValue();
        // Values are kept within the slider's bounds and snapped down to the step grid starting at
        // the minimum. With minimum 2 and step 5, 23 becomes 22. A step of 0 or less leaves them
        // unsnapped.
        value1 = Math.max(minValue, Math.min(maxValue, value1));
        value2 = Math.max(minValue, Math.min(maxValue, value2));
        if (stepSize > 0) {
            value1 -= (value1 - minValue) % stepSize;
            value2 -= (value2 - minValue) % stepSize;
        }

        // The thumbs are set only after clamping and snapping, since the slider rejects values
        // outside its bounds or off its step grid.
        List<Float> values = new ArrayList<>(2);
        values.add(value1 * 1.0f );
        values.add(value2 * 1.0f);
        rangeSlider.setValues( values);

        // The parent then fills the hints, error text and both number fields.
        super.loadPreference();

    }

    @Override
    protected void attachPositiveListener() {
        super.attachPositiveListener();

        // Added here, after loadPreference has set the thumbs, so the initial slider values are
        // not echoed into the fields.
        rangeSlider.addOnChangeListener(this::onSliderChange);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Hides the keyboard shown in onStart, using the slider's window token.
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rangeSlider.getWindowToken(), 0);
    }
}
