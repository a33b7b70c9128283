/*
 * Immutable value holding a decoded code's raw text and its format name, which CameraPreview fills
 * from ZXing's BarcodeFormat name.
 */
package scan;

/**
 * A decoded QR code or barcode: its text and the name of its format.
 */
public final class ScanResult {
    private final String text;
    private final String format;

    public ScanResult(String text, String format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public String getFormat() {
        return format;
    }
}
