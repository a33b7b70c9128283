/*
 * Renders an ADM34 card whose mode decides the label and which detail texts appear. After
 * bindReading fills the shared fields, bindAdm34 writes the label and toggles five detail texts
 * together.
 */
package app.devices.view;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.binding.DetailCardExtendedBinding;

import sensors.Adm34Device;
import sensors.Device;

import listeners.DeviceListener;

public class Adm34ViewHolder extends SensorViewHolder {

    protected final DetailCardExtendedBinding binding;

    public Adm34ViewHolder(@NonNull DetailCardExtendedBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind(Device device, DeviceListener listener) {
        bindAdm34((Adm34Device) device, listener);
    }

    public void bindAdm34(@NonNull Adm34Device sensor, DeviceListener listener) {
        super.bindReading(sensor, listener);

        // the detail texts are hidden once a mode is set (-1 means no mode)
        final boolean modeKnown = sensor.getMode() != -1;

        // Mode 3 is labelled as an ADM35 in B-mode; every other mode, including -1, shows ADM34.
        binding.timeText.setText(sensor.getMode() == 3 ? "ADM35 (B-MODE)" : "ADM34");
        // All five texts share one visibility flag, so they are always shown or hidden as a block.
        binding.categoryText.setVisibility(modeKnown ? View.GONE : View.VISIBLE);
        binding.typeText.setVisibility(modeKnown ? View.GONE : View.VISIBLE);
        binding.extraText.setVisibility(modeKnown ? View.GONE : View.VISIBLE);
        binding.balanceText.setVisibility(modeKnown ? View.GONE : View.VISIBLE);
        binding.amountText.setVisibility(modeKnown ? View.GONE : View.VISIBLE);
    }
}
