/*
 * Gathers the archive report's string ids as constants: a title for each of seven columns numbered
 * 0 to 6, units where a column has them, and the name of the preference key for the report format.
 */
package resources;

import com.telmefen.adm_ble_configurator.R;

/**
 * String resources of the archive report: column titles and units, and the report format key.
 */
public final class StringRes {

    public static final int column0Title = R.string.report_column_time;
    public static final int column1Title = R.string.report_column_temperature;
    /**
     * Only columns 1, 2, 3 and 5 have a unit; 0 is time and 4 and 6 are flag columns that have
     * titles only.
     */
    public static final int column1Unit = R.string.report_unit_temperature;
    public static final int column2Title = R.string.report_column_humidity;
    public static final int column2Unit = R.string.report_unit_humidity;
    public static final int column3Title = R.string.report_column_light;
    public static final int column3Unit = R.string.report_unit_light;
    public static final int column4Title = R.string.report_column_flag6;
    public static final int column5Title = R.string.report_column_voltage;
    public static final int column5Unit = R.string.report_unit_voltage;
    public static final int column6Title = R.string.report_column_flag7;
    /**
     * A preference key is stored as a string resource here, so it is read through the resources
     * like the labels.
     */
    public static final int reportFormatKey = R.string.pref_format_label;

    private StringRes() {
    }
}
