/*
 * Base for cards that show a sensor value. The constructor finds valueText in the card, and
 * bindReading runs the shared bind, then writes the value with one decimal (3.14 as 3.1) for every
 * model except ADM30.
 */
package app.devices.view;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import java.util.Locale;

import app.model.AdmModel;

import sensors.SensorDevice;

import listeners.DeviceListener;

public abstract class SensorViewHolder extends DeviceViewHolder {

    public TextView valueText;

    public SensorViewHolder(CardView card) {
        super(card, false);
        this.valueText = card.findViewById(R.id.valueP);
    }

    public void bindReading(@NonNull SensorDevice device, DeviceListener listener) {
        super.bind(device, listener);
        if(!device.getModel().equals(AdmModel.ADM30))
            this.valueText.setText(String.format(Locale.US, "%.01f", device.getValue()));
    }
}
