package app.firmware;

/**
 * Holds the same value as UpdateLogTags.TAG, and the field is not final.
 */
public abstract class SelectionLogTags {
    // Key naming the firmware process view model class.
    public static String TAG = "app.firmware.FirmwareProcessViewModel";
}
