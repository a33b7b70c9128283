/*
 * Read-only logging settings; builder returns a concrete builder preset to library name "common",
 * Firelog enabled and event type 1.
 */
package mlkit.barcode;

public abstract class MlKitLoggingOptions {
    public static LoggingOptionsBuilder builder(String libraryName) {
        MlKitLoggingOptionsBuilder options = new MlKitLoggingOptionsBuilder();
        options.setLibraryName("common");
        options.setEnableFirelog(true);
        options.setFirelogEventType(1);
        return options;
    }

    public abstract int getFirelogEventType();

    public abstract String getLibraryName();

    public abstract boolean isEnableFirelog();
}
