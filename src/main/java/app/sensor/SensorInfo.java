/*
 * Builds in two steps: the constructor sets the fixed fields, then the caller picks one setter by
 * getType to fill the part that fits the type.
 */
package app.sensor;

/**
 * A BLE sensor as the tracker lists it (BLESENSORINFO), with the extra field its type adds: an
 * address (type 2), a flag (type 8) or a measurement (other types).
 */
public final class SensorInfo {
    private final String name;
    private final int number;
    private final int type;
    private final int range;
    private final int limit;
    private final float value;
    private final int portType;
    private final int flags;
    private final int serial;
    /**
     * Until set, address is 0, flag false and the measurement fields 0; nothing here checks that
     * the setter used matches the type.
     */
    private int address;
    private boolean flag;
    private int high;
    private float level;
    private float temperature;

    public SensorInfo(String name, int number, int type, int range, int limit, float value, int portType, int flags, int serial) {
        this.name = name;
        this.number = number;
        this.type = type;
        this.range = range;
        this.limit = limit;
        this.value = value;
        this.portType = portType;
        this.flags = flags;
        this.serial = serial;
    }

    public int getType() {
        return type;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Sets all three measurement fields together; calling it again overwrites them.
     */
    public void setMeasurement(int high, float level, float temperature) {
        this.high = high;
        this.level = level;
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        // Shows only fixed fields, so a set address, flag or measurement never appears in it.
        return "SensorInfo(" + number + " " + name + ", type=" + type + ", value=" + value + ")";
    }
}
