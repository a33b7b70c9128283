/*
 * Edit-text preference that mirrors its text as an Integer. setText parses integer text into
 * value, and setValue writes both the field and the stored text. A clear button in the row, when
 * the layout has one, proposes 0 to the change listener and reports the clear in a Snackbar. The
 * numberUnit attribute feeds UnitSummaryProvider, which prints the value followed by a spaced
 * unit.
 */
package com.telmefen.uicommon.custom_preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.snackbar.Snackbar;

import com.telmefen.adm_ble_configurator.R;

public class NumberPreference extends ThemedEditTextPreference {
    /**
     * Starts at 0 and changes only through setValue, a parsable setText, or onGetDefaultValue, so
     * non-integer text leaves it at its previous number.
     */
    protected Integer value = 0;
    protected String defaultString;

    public NumberPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NumberPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPreference(Context context) {
        super(context);
    }

    private void showClearedSnackbar(View view) {
        // The listener can veto clearing; the Snackbar below is shown either way. Duration -1 is
        // Snackbar.LENGTH_SHORT.
        if (callChangeListener(0)) {
            setValue(0);
        }
        Snackbar.make((View) view, getTitle() + " cleared", -1).show();
    }

    @Override
    public void setText(String text) {
        try {
            // For example, "42" becomes setValue(42), which stores "42". Text such as "4.2" or
            // null makes parseInt throw, so the text is stored unchanged and value stays as it
            // was.
            this.setValue(Integer.parseInt(text));
        } catch (Throwable e) {
            super.setText(text);
        }

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView ivEdit = (ImageView) holder.findViewById(R.id.clear_button);
        // Layouts without clear_button get no clear action.
        if (ivEdit != null) {
            NumberPreference that = NumberPreference.this;
            ivEdit.setOnClickListener((v) -> that.showClearedSnackbar(v));
        }

    }


    @Override
    protected void applySummaryProvider(TypedArray a) {
        boolean useSimpleSummary = a.getBoolean(R.styleable.ThemedEditTextPreference_numberUseSimpleSummary, false);
        this.defaultString = a.getString(R.styleable.ThemedEditTextPreference_numberUnit);
        if (useSimpleSummary) {
            setSummaryProvider(NumberPreference.UnitSummaryProvider.create(this.defaultString));
        }

    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        Object val = super.onGetDefaultValue(a, index);
        // If text is already present, value is synced from it. This path has no catch, so
        // non-integer text makes parseInt throw NumberFormatException here.
        if (getText() != null) {
            this.value = Integer.parseInt(getText());
        }

        return val;
    }

    public Integer getValue() {
        return this.value;
    }

    public String getDefaultString() {
        return this.defaultString;
    }

    public void setValue(int value) {
        this.value = value;
        // Calls the base setText directly, bypassing the parsing override above, so the call does
        // not recurse.
        super.setText(String.valueOf(value));
    }

    public static final class UnitSummaryProvider implements Preference.SummaryProvider {
        private final String suffix;

        private UnitSummaryProvider(String suffix) {
            // A null unit gives an empty suffix; a unit such as "mV" becomes " mV", so a value of
            // 5 reads "5 mV".
            if (suffix == null) {
                this.suffix = "";
            } else {
                String separator = " ";
                this.suffix = separator + suffix;
            }

        }

        public static UnitSummaryProvider create(String suffix) {
            return new UnitSummaryProvider(suffix);
        }

        @Override
        public CharSequence provideSummary(Preference preference) {
            // The cast means this provider works only on NumberPreference and its subclasses; any
            // other preference throws ClassCastException.
            return this.summaryFor((NumberPreference) preference);

        }

        public CharSequence summaryFor(NumberPreference preference) {
            // The summary is empty while the preference is disabled.
            String summary = preference.isEnabled() ? preference.getValue().toString() + this.suffix : "";
            return summary;
        }

    }
}
