/*
 * Creates one DetectorFactory lazily under the class lock and asks it for detectors by options.
 */
package mlkit.barcode;

public abstract class DetectorProvider {
    private static DetectorFactory factory;

    public static synchronized BarcodeDetectorImpl getDetector(MlKitLoggingOptions options) {
        if (factory == null) {
            factory = new DetectorFactory();
        }
        DetectorFactory df = factory;
        return (BarcodeDetectorImpl)df.get(options);
    }

    /**
     * The argument is not read; the options come from builder("common").
     */
    public static synchronized BarcodeDetectorImpl getDefaultDetector(final String ignored) {
        MlKitLoggingOptions options = MlKitLoggingOptions.builder("common").build();

        return getDetector(options);
    }
}
