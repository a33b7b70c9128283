package app.device;

//Constants for selecting the type of data transfer protocol
public enum ProtocolType {
    OMNICOMM(0),
    MODBUS(1);

    /**
     * Codes are kept apart from ordinal, so reordering constants does not change them.
     */
    final int code;

    ProtocolType(int code) {
        this.code = code;
    }

    public static String[] names() {
        return new String[]{OMNICOMM.toString(), MODBUS.toString()};
    }

    public int getCode() {
        return code;
    }
}
