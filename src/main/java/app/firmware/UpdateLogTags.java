package app.firmware;

/**
 * Holds the same value as SelectionLogTags.TAG, and the field is not final.
 */
public abstract class UpdateLogTags {
    // Key naming the firmware process view model class.
    public static String TAG = "app.firmware.FirmwareProcessViewModel";
}
