/*
 * Number preference with a second integer, value2, and extra XML attributes from the doubleNumber
 * styleable: a pair of flags, a prefix and a suffix, read after NumberPreference's own attributes.
 * It uses the preference_double_number dialog layout. When numberUseSimpleSummary is set, its
 * summary comes from a DoubleRangeSummaryProvider built from the unit string and boolValue.
 */
package com.telmefen.uicommon.custom_preferences;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.settings.dialog.DoubleRangeSummaryProvider;


public class DoubleNumberPreference extends NumberPreference {
    protected boolean boolValue;
    protected boolean boolEnabled;
    protected String suffix;
    protected String prefix;
    /**
     * Starts at 0; only setValue2 and subclasses such as DoubleRangePreference change it.
     */
    protected Integer value2 = 0;

    public boolean isBoolValue() {
        return boolValue;
    }
    public boolean isBoolEnabled() {
        return boolEnabled;
    }

    /**
     * Unlike NumberPreference.setValue, this does not go through setText, so the shown code does
     * not persist value2; notifyChanged only asks for the row to be redrawn.
     */
    public void setValue2(int value) {
        this.value2 = value;
        notifyChanged();
    }

    public DoubleNumberPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DoubleNumberPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DoubleNumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.preference_double_number;
    }


    @Override
    protected void applySummaryProvider(TypedArray a) {
        // Same flag as the base class, but a different summary provider.
        boolean useSimpleSummary = a.getBoolean(R.styleable.ThemedEditTextPreference_numberUseSimpleSummary, false);
        defaultString = a.getString(R.styleable.ThemedEditTextPreference_numberUnit);
        if (useSimpleSummary) {
            // boolValue is passed by value, so the provider keeps whatever boolValue held at this
            // moment and later changes to the field do not reach it.
            setSummaryProvider(DoubleRangeSummaryProvider.create(this.defaultString, boolValue));
        }
    }


    @Override
    protected void readExtraAttributes(TypedArray a, Context context, AttributeSet attrs) {
        // The base attributes are read first, and then this subclass's styleable is read in its
        // own TypedArray.
        super.readExtraAttributes(a, context, attrs);

        //Create to get custom values
        TypedArray a2 = context.getTheme().obtainStyledAttributes(attrs, R.styleable.doubleNumber, 0, 0);
        try {

            // Absent attributes default to false for boolValue and true for boolEnabled.
            boolValue = a2.getBoolean(R.styleable.doubleNumber_doubleNumberBoolValue, false);
            boolEnabled = a2.getBoolean(R.styleable.doubleNumber_doubleNumberBoolEnabled, true);
            // getText returns null when the attribute is absent, so prefix and suffix may be null.
            suffix = (String)a2.getText(R.styleable.doubleNumber_doubleNumberSuffix);
            prefix = (String)a2.getText(R.styleable.doubleNumber_doubleNumberPrefix);

        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            a2.recycle();
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public Integer getValue2() {
        return value2;
    }
}
