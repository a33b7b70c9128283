/*
 * Renders an ADM37 card with the same extended layout as ADM34. bindReading fills the shared
 * fields, then bindAdm37 writes a fixed label and shows or hides five detail texts as one block
 * depending on the mode.
 */
package app.devices.view;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.binding.DetailCardExtendedBinding;

import sensors.Adm37Device;
import sensors.Device;

import listeners.DeviceListener;

public final class Adm37ViewHolder extends SensorViewHolder {

    private final DetailCardExtendedBinding binding;

    public Adm37ViewHolder(@NonNull DetailCardExtendedBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind(Device device, DeviceListener listener) {
        bindAdm37((Adm37Device) device, listener);
    }

    public void bindAdm37(@NonNull Adm37Device deviceData, DeviceListener listener) {
        super.bindReading(deviceData, listener);

        // the detail texts are hidden once a mode is set (-1 means no mode)
        final boolean modeKnown = deviceData.getMode() != -1;

        // Unlike ADM34, the label does not depend on mode; it is always ADM37.
        binding.timeText.setText("ADM37");
        // Each of the five visibility calls uses the same flag, so with mode -1 all are shown and
        // with any other mode all are gone.
        binding.categoryText.setVisibility(modeKnown ? View.GONE : View.VISIBLE);
        binding.typeText.setVisibility(modeKnown ? View.GONE : View.VISIBLE);
        binding.extraText.setVisibility(modeKnown ? View.GONE : View.VISIBLE);
        binding.balanceText.setVisibility(modeKnown ? View.GONE : View.VISIBLE);
        binding.amountText.setVisibility(modeKnown ? View.GONE : View.VISIBLE);
    }
}
