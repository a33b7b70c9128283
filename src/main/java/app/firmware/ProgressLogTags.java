package app.firmware;

/**
 * Holds the same value as BundleKeys.KEY, and the field is not final.
 */
public abstract class ProgressLogTags {
    // Key naming the firmware info view model class.
    public static String TAG = "app.firmware.FirmwareInfoViewModel";
}
