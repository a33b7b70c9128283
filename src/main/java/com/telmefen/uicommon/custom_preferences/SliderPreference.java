/*
 * Number preference shown as a slider over a string array. Attributes from the slider styleable
 * supply the entries, the matching entry values and a default index, and the entries set minValue
 * and maxValue to their index range, so the bounded value selects a position in entries. It uses
 * the preference_slider dialog layout and, for a simple summary, a SliderSummaryProvider built
 * from the unit string.
 */
package com.telmefen.uicommon.custom_preferences;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.settings.dialog.SliderSummaryProvider;


public class SliderPreference extends NumberPreference {
    /**
     * Defaults to 0; it is only stored and exposed by getDefaultIndex, not applied to value here.
     */
    protected int defaultIndex;
    protected String[] entryValues;
    protected String[] entries;

    public SliderPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SliderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderPreference(Context context) {
        super(context);
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.preference_slider;
    }

    @Override
    protected void applySummaryProvider(TypedArray a) {
        boolean useSimpleSummary = a.getBoolean(R.styleable.ThemedEditTextPreference_numberUseSimpleSummary, false);
        this.defaultString = a.getString(R.styleable.ThemedEditTextPreference_numberUnit);
        if (useSimpleSummary) {
            var provider = SliderSummaryProvider.of(this.defaultString);
            // With numberUseSimpleSummary false, no provider is set here.
            setSummaryProvider(provider);
        }

    }

    // Does not call super: slider bounds come from the entries array.
    @Override
    protected void readExtraAttributes(TypedArray a, Context context, AttributeSet attrs) {
        TypedArray a2 = context.getTheme().obtainStyledAttributes(attrs, R.styleable.slider, 0, 0);

        try {
            // Read as an index into entries; nothing here checks that it falls inside the array.
            this.defaultIndex = a2.getInt(R.styleable.slider_sliderDefaultIndex, 0);

            int entriesResId = a2.getResourceId(R.styleable.slider_sliderEntries, 0);
            // Without an entries resource, minValue and maxValue keep the values they already had,
            // since the base attribute reading is skipped.
            if (entriesResId != 0) {
                this.entries = context.getResources().getStringArray(entriesResId);
                // Bounds span the entry indices: 5 entries give 0 to 4. An empty array gives a
                // maximum of -1.
                this.minValue = 0;
                this.maxValue = this.entries.length - 1;
            }

            int entryValuesResId = a2.getResourceId(R.styleable.slider_sliderEntryValues, 0);
            if (entryValuesResId != 0) {
                // Read independently of entries, so entries and entryValues may differ in length,
                // and entryValues stays null when the attribute is absent.
                this.entryValues = context.getResources().getStringArray(entryValuesResId);
            }
        } finally {
            // Released in finally, so the TypedArray is recycled even when a resource lookup
            // throws.
            a2.recycle();
        }

    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public String[] getEntryValues() {
        return entryValues;
    }

    public String[] getEntries() {
        return entries;
    }
}
