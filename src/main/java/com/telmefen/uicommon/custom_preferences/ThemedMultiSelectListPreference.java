/*
 * A MultiSelectListPreference whose labels and values come from two required array attributes,
 * coreEntries and coreEntryValues, plus an optional emptyText. A missing array attribute fails
 * inflation with a NotFoundException.
 */
package com.telmefen.uicommon.custom_preferences;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ArrayRes;
import androidx.preference.MultiSelectListPreference;


public class ThemedMultiSelectListPreference extends MultiSelectListPreference {

    private String emptyText;
    private String[] entryLabels;
    private String[] entryValues;


    /**
     * The only constructor, so this preference can be built only with XML attributes.
     */
    public ThemedMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyArrayAttributes(context, attrs);
    }

    private void applyArrayAttributes(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        TypedArray sAttrs = theme.obtainStyledAttributes(attrs, R.styleable.ThemedMultiSelectListPreference, 0, 0);
        try {
            emptyText = sAttrs.getString(R.styleable.ThemedMultiSelectListPreference_emptyText);
            @ArrayRes int resId = sAttrs.getResourceId(R.styleable.ThemedMultiSelectListPreference_coreEntries, 0);
            // An absent attribute yields id 0, so the message always reports 0 and names the
            // attribute to add.
            if (resId == 0) throw new Resources.NotFoundException(
                    "Cannot find array by id: " + resId +
                            "\n Make sure you set the /coreEntries/ attr at XML file");
            entryLabels = context.getResources().getStringArray(resId);
            resId = sAttrs.getResourceId(R.styleable.ThemedMultiSelectListPreference_coreEntryValues, 0);
            if (resId == 0) throw new Resources.NotFoundException(
                    "Cannot find array by id: " + resId +
                            "\n Make sure you set the /coreEntryValues/ attr at XML file");
            entryValues = context.getResources().getStringArray(resId);
            // The values are set before the labels. Their lengths are not compared here.
            super.setEntryValues(entryValues);
            super.setEntries(entryLabels);
        } finally {
            // Recycled in finally, so the TypedArray is returned even when a required attribute is
            // missing.
            sAttrs.recycle();
        }

    }

    /**
     * Null when the emptyText attribute is not set.
     */
    public String getEmptyText() {
        return emptyText;
    }
}
