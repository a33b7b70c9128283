/*
 * Lists the supported device models, each with a byte code and a display name, and maps each model
 * to a full and a basic list of sensor types. A static initializer builds the shared sensor lists
 * and the code lookup table once, when the class loads. Callers turn a received code into a model
 * with fromCode, then ask for that model's sensors.
 */
package app.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public enum DeviceType {
    ADM31((byte) 0, "ADM31"),
    ADM32((byte) 1, "ADM32"),
    ADM35((byte) 2, "ADM35"),
    ESDUT((byte) 3, "Escort TD-BLE"),
    TECHDUT((byte) 4, "Technoton DUT-E"),
    TECHGNOM((byte) 5, "Technoton GNOM DDE"),
    EURODUT((byte) 6, "Eurosens Dominator"),
    MIELTAFANTOM((byte) 7, "Mielta Fantom"),
    ESANGLE((byte) 8, "ES Angle"),
    ESTHX((byte) 9, "ES thx"),
    ESTHD((byte) 10, "ES thd"),
    /**
     * Codes are signed bytes, so the beacon entries use negative values.
     */
    NEO_BEACON((byte) -106, "NeoBeacon"),
    IBEACON((byte) -105, "iBeacon"),
    ALTBEACON((byte) -104, "AltBeacon"),
    EDDYSTONE((byte) -103, "Eddystone");

    /**
     * Raw map from boxed Byte code to constant, filled in the static block.
     */
    private static final HashMap BY_CODE = new HashMap();
    private static final List NO_SENSORS = new ArrayList(1);
    private static final List ADM_BASIC_SENSORS = new ArrayList(5);
    private static final List TECH_SENSORS = new ArrayList(4);
    private static final List EURO_SENSORS;
    private static final List EURO_BASIC_SENSORS = new ArrayList();
    private static final List TECH_BASIC_SENSORS = new ArrayList();
    private static final List TECH_BASIC_SENSORS_UNUSED = new ArrayList();
    private static final List DEFAULT_SENSORS;
    private static final List ESANGLE_SENSORS = new ArrayList(7);
    private static final List ESHALL_SENSORS = new ArrayList(5);
    private final byte code;
    private final String displayName;

    static {
        EURO_SENSORS = new ArrayList();
        NO_SENSORS.add(SensorType.NONE);
        TECH_SENSORS.add(SensorType.NONE);
        TECH_SENSORS.add(SensorType.VBAT);
        TECH_SENSORS.add(SensorType.RSSI);
        TECH_SENSORS.add(SensorType.TEMP);
        // addAll copies the elements present at this moment, so TECH_SENSORS must be complete
        // first; ADM_BASIC_SENSORS ends as NONE, VBAT, RSSI, TEMP, FUEL.
        ADM_BASIC_SENSORS.addAll(TECH_SENSORS);
        ADM_BASIC_SENSORS.add(SensorType.FUEL);
        EURO_BASIC_SENSORS.add(SensorType.NONE);
        EURO_BASIC_SENSORS.add(SensorType.VBAT);
        EURO_BASIC_SENSORS.add(SensorType.RSSI);
        EURO_BASIC_SENSORS.add(SensorType.DISC_MASK);
        // EURO_BASIC_SENSORS is filled above, so both EURO_SENSORS and, further down,
        // TECH_BASIC_SENSORS start with NONE, VBAT, RSSI, DISC_MASK.
        EURO_SENSORS.addAll(EURO_BASIC_SENSORS);
        EURO_SENSORS.add(SensorType.TEMP);
        EURO_SENSORS.add(SensorType.LIGHT);
        EURO_SENSORS.add(SensorType.HUMID);
        TECH_BASIC_SENSORS_UNUSED.add(SensorType.NONE);
        TECH_BASIC_SENSORS_UNUSED.add(SensorType.VBAT);
        TECH_BASIC_SENSORS_UNUSED.add(SensorType.RSSI);
        TECH_BASIC_SENSORS.addAll(EURO_BASIC_SENSORS);
        TECH_BASIC_SENSORS.add(SensorType.TEMP);
        TECH_BASIC_SENSORS.add(SensorType.LIGHT);
        TECH_BASIC_SENSORS.add(SensorType.HUMID);
        TECH_BASIC_SENSORS.add(SensorType.PRESS);
        DEFAULT_SENSORS = new ArrayList(4);
        DEFAULT_SENSORS.add(SensorType.NONE);
        DEFAULT_SENSORS.add(SensorType.VBAT);
        DEFAULT_SENSORS.add(SensorType.RSSI);
        DEFAULT_SENSORS.add(SensorType.ANGLE);
        ESHALL_SENSORS.add(SensorType.NONE);
        ESHALL_SENSORS.add(SensorType.VBAT);
        ESHALL_SENSORS.add(SensorType.RSSI);
        ESHALL_SENSORS.add(SensorType.HUMID);
        ESHALL_SENSORS.add(SensorType.HALL);
        // ESHALL_SENSORS must already hold its five entries; ESANGLE_SENSORS becomes NONE, VBAT,
        // RSSI, HUMID, HALL, TEMP, LIGHT.
        ESANGLE_SENSORS.addAll(ESHALL_SENSORS);
        ESANGLE_SENSORS.add(SensorType.TEMP);
        ESANGLE_SENSORS.add(SensorType.LIGHT);
        // Enum constants are built before this static block runs, so values() and getCode() are
        // usable here.
        for (DeviceType dt : values()) {
            BY_CODE.put(dt.getCode(), dt);
        }
    }

    public static DeviceType fromCode(byte code) {
        // The byte is boxed to Byte, which matches the boxed keys stored from getCode(); an
        // unknown code yields ADM31 rather than null.
        return BY_CODE.containsKey(code) ? (DeviceType) BY_CODE.get(code) : ADM31;
    }

    /**
     * Outside debug mode, ESTHX, ESTHD and the four beacon types are left out of the list.
     */
    public static DeviceType[] getSupportedDevices(boolean debug) {
        if (debug) {
            return values();
        }
        return new DeviceType[]{ADM31, ADM32, ADM35, ESDUT, TECHDUT, TECHGNOM, EURODUT, MIELTAFANTOM, ESANGLE};
    }

    DeviceType(byte code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public byte getCode() {
        return this.code;
    }

    /**
     * The UI-facing name comes from displayName, so TECHDUT prints as "Technoton DUT-E"; name()
     * still gives the constant name.
     */
    public String toString() {
        return this.displayName;
    }

    /**
     * Returns one of the shared static lists, so each call for the same model gives back the same
     * instance; a null argument throws NullPointerException in the switch.
     */
    public static List getFullSensors(DeviceType deviceType) {
        switch (deviceType) {
            case ADM31:
            case ADM35:
                return ESANGLE_SENSORS;
            case ESDUT: case TECHDUT: case TECHGNOM: case EURODUT: case MIELTAFANTOM: case ESANGLE:
                return ADM_BASIC_SENSORS;
            case NEO_BEACON:
            case IBEACON:
            case ALTBEACON:
            case EDDYSTONE:
                return NO_SENSORS;
            case ESTHD:
                return EURO_SENSORS;
            case ESTHX:
                return TECH_BASIC_SENSORS;
        }
        // Only ADM32 has no case in the switch, so it alone reaches this list of NONE, VBAT, RSSI,
        // ANGLE.
        return DEFAULT_SENSORS;
    }

    /**
     * Works like getFullSensors with shorter lists; for example ESTHX gets NONE, VBAT, RSSI and
     * ESTHD gets NONE, VBAT, RSSI, DISC_MASK.
     */
    public static List getBasicSensors(DeviceType deviceType) {
        switch (deviceType) {
            case ADM31:
            case ADM35:
                return ESHALL_SENSORS;
            case ESDUT: case TECHDUT: case TECHGNOM: case EURODUT: case MIELTAFANTOM: case ESANGLE:
                return TECH_SENSORS;
            case ESTHX:
                return TECH_BASIC_SENSORS_UNUSED;
            case NEO_BEACON:
            case IBEACON:
            case ALTBEACON:
            case EDDYSTONE:
                return NO_SENSORS;
            case ESTHD:
                return EURO_BASIC_SENSORS;
        }
        // As in getFullSensors, only ADM32 falls through to here.
        return DEFAULT_SENSORS;
    }
}
