/*
 * Joins address and key with one comma; neither is checked or escaped.
 */
package qr;

/**
 * The text of a device's QR code: "address,key" (the form the camera scan reads back).
 */
public final class PayloadBuilder {
    private PayloadBuilder() {
    }

    public static String build(String address, String key) {
        return address + "," + key;
    }
}
