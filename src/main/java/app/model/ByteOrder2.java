/*
 * Three byte orders, each tied to a fixed integer code that getCode returns.
 */
package app.model;

public enum ByteOrder2 {

    REVERSED_2BYTE_WORD(0),
    REVERSED(1),
    DIRECT(255);

    private final int code;


    private ByteOrder2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
