/*
 * One string resource per sensor type, so a table cell turns a sensor type into its label without
 * reaching into R; the last entry covers the discrete-input mask.
 */
package res;

import com.telmefen.adm_ble_configurator.R;

/**
 * Display labels of the sensor types in the ADM30 table.
 */
public final class StringRes {

    public static final int sensorNone = R.string.sensor_none;
    public static final int sensorTemp = R.string.sensor_temp;
    public static final int sensorHumid = R.string.sensor_humid;
    public static final int sensorLight = R.string.sensor_light;
    public static final int sensorVbat = R.string.sensor_vbat;
    public static final int sensorRssi = R.string.sensor_rssi;
    public static final int sensorHall = R.string.sensor_hall;
    public static final int sensorFuel = R.string.sensor_fuel;
    public static final int sensorAngle = R.string.sensor_angle;
    public static final int sensorPress = R.string.sensor_press;
    public static final int sensorDiscMask = R.string.sensor_disc_mask;

    /**
     * Only constants live here, so the private constructor keeps the class from being
     * instantiated.
     */
    private StringRes() {
    }
}
