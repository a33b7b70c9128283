/*
 * Renders an ADM30 card. bind casts the generic device to Adm30Device and hands it to bindReading,
 * which fills the shared card fields; nothing ADM30-specific is drawn here.
 */
package app.devices.view;

import androidx.annotation.NonNull;

import app.ui.binding.DetailCardBinding;

import sensors.Adm30Device;
import sensors.Device;

import listeners.DeviceListener;

public class Adm30ViewHolder extends SensorViewHolder {

    public Adm30ViewHolder(@NonNull DetailCardBinding binding) {
        super(binding.getRoot());
    }

    @Override
    public void bind(Device device, DeviceListener listener) {
        bindAdm30((Adm30Device) device, listener);
    }

    public void bindAdm30(@NonNull Adm30Device sensor, DeviceListener listener) {
        super.bindReading(sensor, listener);
    }
}
