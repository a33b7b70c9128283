/*
 * Renders a DFU card with only the shared base fields. bind casts the device to GenericDevice and
 * passes it straight to DeviceViewHolder.bind, skipping any sensor reading.
 */
package app.devices.view;

import androidx.annotation.NonNull;

import app.ui.binding.ItemCardButtonBinding;

import sensors.GenericDevice;
import sensors.Device;

import listeners.DeviceListener;

public class DfuViewHolder extends DeviceViewHolder {

    public DfuViewHolder(@NonNull ItemCardButtonBinding binding) {
        super(binding.getRoot(), false);
    }

    @Override
    public void bind(Device device, DeviceListener listener) {
        bindDfu((GenericDevice) device, listener);
    }

    public void bindDfu(@NonNull GenericDevice sensor, DeviceListener listener) {
        super.bind(sensor, listener);
    }
}
