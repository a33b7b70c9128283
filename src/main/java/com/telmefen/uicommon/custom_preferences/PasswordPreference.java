/*
 * Themed edit-text preference that only replaces the dialog layout with preference_password. The
 * two-argument constructor passes passwordPreferenceStyle as the default style attribute, so that
 * theme attribute styles any instance declared in XML without its own style.
 */
package com.telmefen.uicommon.custom_preferences;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.util.AttributeSet;


public class PasswordPreference extends ThemedEditTextPreference {
    public PasswordPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PasswordPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, defStyleAttr);
    }

    public PasswordPreference(Context context, AttributeSet attrs) {
        // The theme's passwordPreferenceStyle supplies the defaults here.
        super(context, attrs, R.attr.passwordPreferenceStyle);
    }


    @Override
    public int getDialogLayoutResource() {
        return R.layout.preference_password;
    }

}
