/*
 * Fluent builder contract: each setter returns the builder, and build produces the options.
 */
package mlkit.barcode;

public abstract class LoggingOptionsBuilder {
    public abstract LoggingOptionsBuilder setEnableFirelog(boolean value);

    public abstract LoggingOptionsBuilder setFirelogEventType(int value);

    public abstract MlKitLoggingOptions build();
}
