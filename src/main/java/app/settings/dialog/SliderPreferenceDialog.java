/*
 * Lets the user pick one entry of a SliderPreference with a slider and a spinner that mirror each
 * other by position instead of typing a number. bindViews makes spinner selections move the
 * slider. loadPreference fills the spinner with the entry labels, selects the current value's
 * position and makes user moves of the slider select the matching spinner item. Saving reads the
 * spinner position, maps it through the entry values when they exist, and offers the result to the
 * change listener before dismissing.
 */
package app.settings.dialog;

import com.telmefen.adm_ble_configurator.R;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;
import com.telmefen.uicommon.custom_preferences.SliderPreference;


public class SliderPreferenceDialog extends NumberPreferenceDialog {
    /**
     * Parallel arrays from the preference: labels are displayed, values hold the stored numbers as
     * strings.
     */
    protected String[] labels;
    protected Slider slider;
    protected TextView summaryView;
    protected String[] values;
    protected AppCompatSpinner valueSpinner;

    /**
     * Falls back to position 0 when no entry value matches, so an unknown stored value selects the
     * first entry.
     */
    private int indexOfValue(int i) {
        for (int i2 = 0; i2 < this.values.length; i2++) {
            if (this.values[i2].equals(String.valueOf(i))) {
                return i2;
            }
        }
        return 0;
    }

    /**
     * Only user moves update the spinner, so the spinner listener setting the slider from code
     * does not echo back; the float position is truncated to an int index.
     */
    private void onSliderChanged(Slider slider, float f, boolean z) {
        if (z) {
            this.valueSpinner.setSelection((int) f);
        }
    }

    /**
     * The slider value is used directly as a label index, e.g. 2.0 shows labels[2], so the slider
     * range has to stay inside the labels array.
     */
    private String formatLabel(float f) {
        return String.valueOf(this.labels[(int) f]);
    }

    /**
     * With entry values the position picks the stored number, e.g. position 1 of {"10","20"} saves
     * 20; without them the selected label text itself has to parse as an integer.
     */
    private void saveSliderValue(androidx.appcompat.app.AlertDialog dialog, View view) {
        int parseInt;
        if (this.values != null) {
            parseInt = Integer.parseInt(this.values[this.valueSpinner.getSelectedItemPosition()]);
        } else {
            parseInt = Integer.parseInt(String.valueOf(this.valueSpinner.getSelectedItem()));
        }
        SliderPreference sliderPreference = (SliderPreference) getPreference();
        if (sliderPreference == null) {
            return;
        }
        // As in the number dialog, the dialog closes even when the change listener rejects the value.
        if (sliderPreference.callChangeListener(parseInt)) {
            sliderPreference.setValue(parseInt);
        }
        dialog.dismiss();
    }

    public static SliderPreferenceDialog newSliderInstance(String str) {
        SliderPreferenceDialog sliderPreferenceDialog = new SliderPreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", str);
        sliderPreferenceDialog.setArguments(bundle);
        return sliderPreferenceDialog;
    }

    @Override // app.settings.dialog.NumberPreferenceDialog, app.settings.dialog.PreferenceDialogBase
    protected void loadPreference() {
        int selectedIndex;
        SliderPreference sliderPreference = (SliderPreference) getPreference();
        if (sliderPreference == null) {
            return;
        }
        this.summaryText.setText(sliderPreference.getValueText());
        this.summaryView.setText(sliderPreference.getHint());
        // The slider range comes from the preference's min and max, and its positions double as
        // entry indices.
        this.slider.setValueFrom(sliderPreference.getMinValue());
        this.slider.setValueTo(sliderPreference.getMaxValue());
        int defaultIndex = sliderPreference.getDefaultIndex();
        // getDefaultIndex becomes the step size only when it lies strictly between 0 and the
        // maximum; otherwise the slider keeps its own step.
        if (defaultIndex > 0 && defaultIndex < sliderPreference.getMaxValue()) {
            this.slider.setStepSize(sliderPreference.getDefaultIndex());
        }
        this.labels = sliderPreference.getEntries();
        this.values = sliderPreference.getEntryValues();
        // Without labels the spinner stays empty and no slider listener or label formatter is
        // attached.
        if (this.labels == null) {
            return;
        }
        this.valueSpinner.setAdapter(new ArrayAdapter(this.slider.getContext(), android.R.layout.simple_spinner_item, this.labels));
        int value = sliderPreference.getValue();
        if (this.values != null) {
            int indexOfValue = indexOfValue(value);
            this.valueSpinner.setSelection(indexOfValue);
            selectedIndex = indexOfValue;
        } else {
            // Without entry values the stored value is itself the position, e.g. 3 selects the
            // fourth label.
            this.valueSpinner.setSelection(value);
            selectedIndex = value;
        }
        // The slider starts at the same position so both controls agree.
        this.slider.setValue(selectedIndex);
        this.slider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                SliderPreferenceDialog.this.onSliderChanged(slider, value, fromUser);
            }
        });
        this.slider.setLabelFormatter(new LabelFormatter() {
            @Override
            public String getFormattedValue(float f) {
                return SliderPreferenceDialog.this.formatLabel(f);
            }
        });
    }

    @Override // app.settings.dialog.NumberPreferenceDialog, app.settings.dialog.PreferenceDialogBase
    protected void bindViews(View view) {
        this.slider = (Slider) view.findViewById(R.id.slider);
        this.summaryView = (TextView) view.findViewById(R.id.sliderSummary);
        // The inherited summaryText is rebound to the slider's value view, so loadPreference
        // writes the value text there.
        this.summaryText = (TextView) view.findViewById(R.id.sliderValue);
        AppCompatSpinner appCompatSpinner = (AppCompatSpinner) view.findViewById(R.id.sliderSpinner);
        this.valueSpinner = appCompatSpinner;
        appCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onItemSelected(AdapterView adapterView, View view2, int i, long j) {
                if (i < SliderPreferenceDialog.this.labels.length) {
                    SliderPreferenceDialog.this.slider.setValue(i);
                }
            }

            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onNothingSelected(AdapterView adapterView) {
            }
        });
    }

    /**
     * Left empty so no soft keyboard is requested for a dialog with no text field.
     */
    @Override // app.settings.dialog.NumberPreferenceDialog, app.settings.dialog.PreferenceDialogBase
    protected void scheduleShowKeyboard() {
    }

    @Override // app.settings.dialog.NumberPreferenceDialog, app.settings.dialog.PreferenceDialogBase
    protected void attachPositiveListener() {
        // Replaces the number dialog's handler so the positive button saves the spinner selection
        // rather than parsing text.
        final androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SliderPreferenceDialog.this.saveSliderValue(dialog, view);
            }
        });
    }
}
