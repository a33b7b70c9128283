/*
 * Fills the grouped ADM31/ADM35 card. After bindReading draws the shared fields, bindAdm31 writes
 * temperature and reading and recolors them by alarm state for ADM35 only. It then shows or hides
 * the percent, level, button and profile groups from the sensor's mode, button flag and model.
 * Every group is set visible or gone on each bind, so a recycled view never keeps the layout of
 * the device it showed before.
 */
package app.devices.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.model.AdmModel;

import app.ui.binding.ItemCardGroupBinding;

import sensors.Adm31Device;
import sensors.Device;

import listeners.DeviceListener;

import records.TimeRecord;

public class Adm31ViewHolder extends SensorViewHolder {

    /**
     * Shared by all instances; the static block sets its time zone once to the default zone, so
     * profile times print as local hour, minute, day and month.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm dd.MM", Locale.ENGLISH);
    private final ItemCardGroupBinding binding;
    private final Context context;
    private final int defaultColor;
    private final int alertColor;
    static {dateFormat.setTimeZone(TimeZone.getDefault());}

    public Adm31ViewHolder(@NonNull ItemCardGroupBinding binding) {
        super(binding.cardView);
        this.context = binding.getRoot().getContext();
        this.binding = binding;
        // Read from labelText before any recoloring, so it is the layout's own text color and can
        // be restored after an alarm turned text red.
        defaultColor = binding.labelText.getCurrentTextColor();
        alertColor = Color.RED;
    }

    @Override
    public void bind(Device device, DeviceListener listener) {
        bindAdm31((Adm31Device) device, listener);
    }

    public void bindAdm31(@NonNull Adm31Device sensor, DeviceListener listener) {
        super.bindReading(sensor, listener);

        String temperature, displayed, reading;
        if(sensor.getModel().equals(AdmModel.ADM35)) {
            // ADM35 in mode 4 is labelled ADM35 and any other mode ADM35H; other models leave
            // modelText as it was.
            if(sensor.getMode() == 4) binding.modelText.setText("ADM35");
            else binding.modelText.setText("ADM35H");
        }
        temperature = String.format(Locale.ENGLISH, "%.02f \u00b0C", sensor.getTemperature());
        if (sensor.isIntegerReading() ){// integer reading
            // The cast truncates toward zero, so a reading of 12.9 prints as 12, where the other
            // branch would print 12.90.
            reading = String.format(Locale.ENGLISH, "%d", (int) sensor.getReading());
        } else reading = String.format(Locale.ENGLISH, "%.02f", sensor.getReading());
        displayed = reading;
        binding.temperatureText.setText(temperature);
        binding.readingText.setText(displayed);

        // Only ADM35 sets alarm colors; other models get the default color back.
        if(device.getModel().equals(AdmModel.ADM35)) {
            // The else branch matters because holders are recycled: without it a view last used by
            // an alarming ADM35 would keep red text for another model.
            binding.temperatureText.setTextColor(sensor.isTemperatureAlarm() ? alertColor : defaultColor);
            binding.percentText.setTextColor(sensor.isTemperatureAlarm() ? alertColor : defaultColor);
            binding.readingText.setTextColor(sensor.isReadingAlarm() ? alertColor : defaultColor);
        } else {
            binding.temperatureText.setTextColor(defaultColor);
            binding.percentText.setTextColor(defaultColor);
            binding.readingText.setTextColor(defaultColor);
        }

        // Mode 2 shows only percent, mode 3 shows percent and level, mode 4 only level; any other
        // mode hides both groups.
        if (sensor.getMode() == 2 || sensor.getMode() == 3) {
            binding.percentGroup.setVisibility(View.VISIBLE);
            binding.percentText.setText(String.format(Locale.ENGLISH, "%.02f %s", sensor.getPercent(), "%"));
        } else binding.percentGroup.setVisibility(View.GONE);

        if (sensor.getMode() == 3 || sensor.getMode() == 4) {
            binding.levelGroup.setVisibility(View.VISIBLE);
            binding.levelText.setText(String.format(Locale.ENGLISH, "%d", sensor.getLevel()));
        } else binding.levelGroup.setVisibility(View.GONE);

        binding.button.setVisibility(sensor.isButtonVisible() ? View.VISIBLE : View.GONE);

        // Only recorder ADM31 and ADM35 models get the profile group.
        if( sensor.getModel() == AdmModel.ADM31_RECORDER || sensor.getModel() == AdmModel.ADM35){
            binding.profileGroup.setVisibility(View.VISIBLE);

            // last profile update, colored by its age
            TimeRecord record = sensor.getLastRecord();
            if (record == null) {
                binding.profileText.setText(R.string.device_info_profile_not_set);
                binding.profileIcon.setColorFilter(context.getResources().getColor(R.color.palette8_disconnected));
            } else {
                long ts = record.getTimestamp();
                // A zero or negative timestamp is treated the same as a missing record.
                if (ts <= 0) {
                    binding.profileText.setText(R.string.device_info_profile_not_set);
                    binding.profileIcon.setColorFilter(context.getResources().getColor(R.color.palette8_disconnected));
                } else {
                    Date ds = new Date(ts );
                    long difference = new Date().getTime() - ds.getTime();
                    // Integer division of the age by one hour: 59 minutes gives 0 and a cyan icon,
                    // 61 minutes gives 1 and the dark icon; a timestamp in the future also yields
                    // cyan.
                    if ((difference/3600000) < 1) {
                        binding.profileIcon.setColorFilter(context.getResources().getColor(R.color.palette8_connected_cyan));
                    } else {
                        binding.profileIcon.setColorFilter(context.getResources().getColor(R.color.palette8_connected_dark));
                    }
                    binding.profileText.setText(String.format("%s %s", context.getString(R.string.device_info_profile_last_update), dateFormat.format(ds)));
                }
            }
        } else binding.profileGroup.setVisibility(View.GONE);
    }
}
