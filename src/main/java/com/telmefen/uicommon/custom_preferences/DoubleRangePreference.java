/*
 * Two-value number preference whose starting pair can come from an integer array resource, plus an
 * optional second step and a wrap-around flag, all read from the doubleRange styleable. It uses
 * the preference_double_range dialog layout.
 */
package com.telmefen.uicommon.custom_preferences;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;


public class DoubleRangePreference extends DoubleNumberPreference {

    /**
     * Null when no doubleRangeValues array is given.
     */
    protected int[] rangeValues;
    protected int step2;
    protected boolean wrapAround;

    public int getStep2() {
        return step2;
    }

    public DoubleRangePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.preference_double_range;
    }

    @Override
    protected void readExtraAttributes(TypedArray a, Context context, AttributeSet attrs) {
        super.readExtraAttributes(a, context, attrs);
        TypedArray a2 = context.getTheme().obtainStyledAttributes(attrs, R.styleable.doubleRange, 0, 0);

        try {
            // Defaults to 0 when the attribute is absent.
            this.step2 = a2.getInt(R.styleable.doubleRange_doubleRangeStep2, 0);
            this.wrapAround = a2.getBoolean(R.styleable.doubleRange_doubleRangeWrapAround, false);
            int rangeArrayResId = a2.getResourceId(R.styleable.doubleRange_doubleRangeValues, 0);
            // A resource id of 0 means the attribute was not set, so no array is loaded.
            if (rangeArrayResId != 0) {
                this.rangeValues = context.getResources().getIntArray(rangeArrayResId);
            }

            // At least two entries are needed: the first seeds value and the second seeds value2.
            // For example, {10, 20} gives value 10 and value2 20; further entries are ignored.
            // With fewer than two, both keep their defaults.
            if (this.rangeValues != null && this.rangeValues.length >= 2) {
                this.value = this.rangeValues[0];
                this.value2 = this.rangeValues[1];
            }
        } finally {
            a2.recycle();
        }

    }



}
