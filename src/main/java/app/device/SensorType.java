/*
 * Sensor kinds, each with a byte code and a StringRes value stored as paramId. A static lookup
 * built at class load turns a received byte back into a constant, and unknown bytes become NONE.
 */
package app.device;

import res.StringRes;

import java.util.HashMap;
import java.util.Map;

// Типы датчиков, определяются кодовым значением
public enum SensorType {
    NONE((byte) 0, StringRes.sensorNone),
    TEMP((byte) 1, StringRes.sensorTemp),
    HUMID((byte) 2, StringRes.sensorHumid),
    LIGHT((byte) 3, StringRes.sensorLight),
    VBAT((byte) 4, StringRes.sensorVbat),
    RSSI((byte) 5, StringRes.sensorRssi),
    HALL((byte) 6, StringRes.sensorHall),
    FUEL((byte) 7, StringRes.sensorFuel),
    ANGLE((byte) 8, StringRes.sensorAngle),
    PRESS((byte) 11, StringRes.sensorPress),
    DISC_MASK((byte) 12, StringRes.sensorDiscMask);

    /**
     * Declared before the static block, so the map exists before the loop fills it with boxed Byte
     * keys.
     */
    private final static Map BY_CODE = new HashMap();
    static {
        for(SensorType value : SensorType.values()) {
            BY_CODE.put(value.getCode(), value);
        }
    }
    private final static SensorType[] _values = values();

    /**
     * Codes with no constant, such as 9 or 10, return NONE.
     */
    public static SensorType fromCode(byte code) {
        return BY_CODE.containsKey(code) ? (SensorType) BY_CODE.get(code) : NONE;
    }

    private final byte code;
    /**
     * Holds the StringRes value passed in as the second constructor argument.
     */
    private final int paramId;
    private SensorType(byte _code, int _paramId) {
        this.code = _code;
        this.paramId = _paramId;
    }

    public int getParamId() {
        return this.paramId;
    }

    public byte getCode() {
        return this.code;
    }
}
