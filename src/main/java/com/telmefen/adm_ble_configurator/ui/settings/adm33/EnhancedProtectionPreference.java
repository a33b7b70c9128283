/*
 * A switch preference that binds as usual and then recolors its row background from a color
 * resource and gives its title a medium-title text appearance.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm33;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.textview.MaterialTextView;
import com.telmefen.adm_ble_configurator.R;

/**
 * The four constructors match the standard Preference signatures, so the class can be inflated
 * from preference XML with any style arguments.
 */
public class EnhancedProtectionPreference extends SwitchPreferenceCompat {

    public EnhancedProtectionPreference(Context context) {
        super(context);
    }

    public EnhancedProtectionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedProtectionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EnhancedProtectionPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // The super call runs first so the row and title views are bound before being restyled.
        // The title view is cast to MaterialTextView, so a layout with another title view type
        // throws ClassCastException.
        super.onBindViewHolder(holder);

        // set background color and title appearance
        holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.pin_products_cell_bg_color_selector));
        ((MaterialTextView) holder.findViewById(android.R.id.title)).setTextAppearance(getContext(), R.style.TextAppearance_App_TitleMedium);
    }
}
