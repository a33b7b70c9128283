/*
 * NumberPreference variant that changes only the summary. When numberUseSimpleSummary is true, it
 * installs a FloatSummaryProvider built from the numberUnit string; otherwise it sets no provider.
 */
package com.telmefen.uicommon.custom_preferences;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.settings.dialog.FloatSummaryProvider;


public class FloatPreference extends NumberPreference {
    public FloatPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FloatPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatPreference(Context context) {
        super(context);
    }

    @Override
    protected void applySummaryProvider(TypedArray a) {
        boolean useSimpleSummary = a.getBoolean(R.styleable.ThemedEditTextPreference_numberUseSimpleSummary, false);
        // Stored whether or not a simple summary is used; it is null when numberUnit is absent.
        this.defaultString = a.getString(R.styleable.ThemedEditTextPreference_numberUnit);
        if (useSimpleSummary) {
            setSummaryProvider(FloatSummaryProvider.create(this.defaultString));
        }

    }
}
