/*
 * Preference category header with an on/off switch. Each bind looks up categorySwitch, attaches
 * the toggle handler, and restores the switch's state and label from checked. A user toggle is
 * offered to the change listener, which can veto it. Keeping the state in checked lets a recycled
 * row be redrawn correctly.
 */
package com.telmefen.uicommon.custom_preferences;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;


public class CustomPreferenceCategory extends PreferenceCategory {
    /**
     * The only record of the switch state; it survives rebinds, but the shown code does not
     * persist it.
     */
    protected boolean checked = false;
    protected SwitchCompat toggleSwitch;

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        toggleSwitch = (SwitchCompat) holder.findViewById(R.id.categorySwitch);
        // Layouts without a categorySwitch view skip all switch handling.
        if (toggleSwitch != null) {
            CustomPreferenceCategory that = CustomPreferenceCategory.this;
            toggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> that.onCheckedChanged(buttonView, isChecked));
            toggleSwitch.setChecked(checked);
            toggleSwitch.setText(checked ? R.string.switch_on : R.string.switch_off);
        }
    }

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When the listener rejects the new state, checked keeps its old value and the lines below
        // flip the switch and its label back to match.
        if (callChangeListener(isChecked)) {
            checked = isChecked;
        }

        toggleSwitch.setChecked(checked);
        toggleSwitch.setText(checked ? R.string.switch_on : R.string.switch_off);
    }
}
