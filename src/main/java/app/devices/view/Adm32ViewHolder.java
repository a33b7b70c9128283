/*
 * Renders an ADM32 card. bind casts to Adm32Device and bindReading fills the shared fields; then
 * the device's count goes into countText as a plain decimal integer formatted with Locale.US.
 */
package app.devices.view;

import androidx.annotation.NonNull;

import app.ui.binding.ItemCardBarrierBinding;

import sensors.Adm32Device;
import sensors.Device;

import listeners.DeviceListener;

import java.util.Locale;

public class Adm32ViewHolder extends SensorViewHolder {

    private final ItemCardBarrierBinding binding;

    public Adm32ViewHolder(@NonNull ItemCardBarrierBinding binding) {
        super(binding.cardView);
        this.binding = binding;
    }

    @Override
    public void bind(Device device, DeviceListener listener) {
        bindAdm32((Adm32Device) device, listener);
    }

    public void bindAdm32(@NonNull Adm32Device sensor, DeviceListener listener) {
        super.bindReading(sensor, listener);

        String count = String.format(Locale.US, "%d", ((Adm32Device) sensor).getCount());
        binding.countText.setText(count);
    }
}
