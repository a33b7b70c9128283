/*
 * Placeholder card for rows without a known model; it skips the base view lookups and the base
 * bind.
 */
package app.devices.view;

import androidx.annotation.NonNull;

import app.binding.UnknownBinding;

import sensors.GenericDevice;
import sensors.Device;

import listeners.DeviceListener;

public class UnknownViewHolder extends DeviceViewHolder {
    private final UnknownBinding binding;
    private int resId = -1;

    public UnknownViewHolder(@NonNull UnknownBinding binding) {
        super(binding.getRoot(), true);
        this.binding = binding;
    }

    @Override
    public void bind(Device device, DeviceListener listener) {
        bindUnknown((GenericDevice) device, listener);
    }

    public void bindUnknown(GenericDevice sensor, DeviceListener listener) {
        // The arguments are never read, so the null device and listener passed for an empty list
        // do no harm; with resId at -1 the not-defined string is shown.
        binding.getRoot().setText(binding.getRoot().getContext().getString(resId == -1 ? R.string.device_info_not_defined : resId));
    }
}
