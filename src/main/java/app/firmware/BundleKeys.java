package app.firmware;

/**
 * KEY is public and not final, so any code can reassign it.
 */
public abstract class BundleKeys {
    // Key naming the firmware info view model class.
    public static String KEY = "app.firmware.FirmwareInfoViewModel";
}
