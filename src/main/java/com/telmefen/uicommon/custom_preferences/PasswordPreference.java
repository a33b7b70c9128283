package com.telmefen.uicommon.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

import res.AttrIds;
import res.LayoutIds;

/**
 * Edit-text preference with its own layout and default style.
 */
public class PasswordPreference extends ThemedEditTextPreference {
    public PasswordPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PasswordPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is also passed as defStyleRes.
        super(context, attrs, defStyleAttr, defStyleAttr);
    }

    public PasswordPreference(Context context, AttributeSet attrs) {
        // Falls back to the theme's password preference style.
        super(context, attrs, AttrIds.passwordPreferenceStyle);
    }


    @Override
    public int S0() {
        return LayoutIds.passwordPreference;
    }

}
