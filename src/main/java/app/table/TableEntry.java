/*
 * Holds one row of a device table: a six-byte MAC address, an internal address used as the row's
 * numeric id, a device type, a timeout, a reserved value, the sensor types the device reports, a
 * set of pending operation ids and the last reading. Entries are built from raw bytes or from
 * colon-separated hex text. Their sensor types are either passed in as two values or derived from
 * the device type. Natural ordering is by internal address, while RowComparator orders by MAC
 * text.
 */
package app.table;

import androidx.collection.ArraySet;
import app.command.ObserveValuesAnswer;
import app.device.DeviceType;
import app.device.SensorType;
import app.util2.ByteCodec;

import java.util.Arrays;
import java.util.Set;

public class TableEntry implements Comparable {

    /**
     * Expected to hold six bytes; getMacAddressString cuts its hex text to 17 characters.
     */
    private byte[] macAddress;

    private int internalAddress;
    private DeviceType deviceType;
    private short timeout;
    private final int reserved;
    /**
     * Ids are boxed as Integer in a set, so adding the same id twice keeps one copy; 6 is only the
     * initial capacity.
     */
    private final Set pending = new ArraySet(6);
    private SensorType[] dataTypes;
    private ObserveValuesAnswer lastReading;

    /**
     * Arrays.toString prints the MAC as signed bytes, so 0xAA shows as -86; the pending set and
     * last reading are left out.
     */
    @Override
    public String toString() {
        return "TableRow{" +
                "macAddressArray=" + Arrays.toString(macAddress) +
                ", internalAddress=" + internalAddress +
                ", dataTypes=" + Arrays.toString(dataTypes) +
                ", deviceType=" + deviceType +
                ", timeout=" + timeout +
                ", reserved=" + reserved +
                '}';
    }

    /**
     * The caller's array is stored as is, so later changes to it show through this entry; the two
     * given types form the whole data type list.
     */
    public TableEntry(byte[] macAddress, int internalAddress, SensorType type1, SensorType type2, DeviceType deviceType, short timeout, int reserved) {
        this.macAddress = macAddress;
        this.internalAddress = internalAddress;
        this.deviceType = deviceType;
        this.timeout = timeout;
        this.reserved = reserved;
        dataTypes = new SensorType[]{type1, type2};
    }

    public TableEntry(String macAddress, int internalAddress, SensorType type1, SensorType type2, DeviceType deviceType, short timeout, int reserved) {
        byte[] macAddressArray = new byte[6];
        // Colons are removed first, so "AA:BB:CC:DD:EE:FF" is passed to hexToBytes as twelve hex
        // digits for the six-byte array.
        ByteCodec.hexToBytes(macAddress.replace(":", ""), macAddressArray);
        this.macAddress = macAddressArray;
        this.internalAddress = internalAddress;
        this.deviceType = deviceType;
        this.timeout = timeout;
        this.reserved = reserved;
        dataTypes = new SensorType[]{type1, type2};
    }

    public TableEntry(byte[] macAddress, int internalAddress, DeviceType deviceType, short timeout, int reserved) {
        this.macAddress = macAddress;
        this.internalAddress = internalAddress;
        this.deviceType = deviceType;
        this.timeout = timeout;
        this.reserved = reserved;
        // Sensor types depend on deviceType, so it must be assigned before this call.
        initDataTypes();
    }

    public TableEntry(String macAddress, int internalAddress, DeviceType deviceType, short timeout, int reserved) {
        byte[] macAddressArray = new byte[6];
        ByteCodec.hexToBytes(macAddress.replace(":", ""), macAddressArray);
        this.macAddress = macAddressArray;
        this.internalAddress = internalAddress;
        this.deviceType = deviceType;
        this.timeout = timeout;
        this.reserved = reserved;
        initDataTypes();

    }
    /**
     * Picks the ordered sensor list for the device type; a null type throws NullPointerException
     * from the switch. Unlisted types get two NONE entries, so indexes 0 and 1, which the Omnicomm
     * parser reads, always exist.
     */
    private void initDataTypes() {
        switch (deviceType){

            case ESDUT:
            case TECHGNOM:
            case TECHDUT:
            case MIELTAFANTOM:
            case ESANGLE:
            case EURODUT:
                dataTypes = new SensorType[]{
                        SensorType.RSSI,
                        SensorType.VBAT,
                        SensorType.FUEL,
                        SensorType.TEMP
                };
                 break;
            case ESTHD:
                dataTypes = new SensorType[]{
                    SensorType.RSSI,
                    SensorType.VBAT,
                    SensorType.TEMP,
                    SensorType.LIGHT,
                    SensorType.HUMID,
                    SensorType.DISC_MASK
            };
                break;
            case ESTHX:
                dataTypes = new SensorType[]{
                        SensorType.RSSI,
                        SensorType.VBAT,
                        SensorType.TEMP,
                        SensorType.LIGHT,
                        SensorType.HUMID,
                        SensorType.PRESS
                };
                break;
            case ADM31:
            case ADM35:
                dataTypes = new SensorType[]{
                        SensorType.RSSI,
                        SensorType.VBAT,
                        SensorType.TEMP,
                        SensorType.HUMID,
                        SensorType.LIGHT,
                        SensorType.HALL
                };
                break;
            case ADM32:
                 dataTypes = new SensorType[]{
                         SensorType.RSSI,
                         SensorType.VBAT,
                         SensorType.ANGLE
                 };
                 break;

        default:
            dataTypes = new SensorType[]{
                    SensorType.NONE,
                    SensorType.NONE,
            };
    }
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setInternalAddress(int internalAddress) {
        this.internalAddress = internalAddress;
    }

    public void setMacAddress(byte[] macAddress) {
        this.macAddress = macAddress;
    }

    public void setTimeout(short timeout) {
        this.timeout = timeout;
    }

    @Override
    public int compareTo(Object o) {
        // Casts the argument, so comparing with a non-entry throws ClassCastException; equal
        // internal addresses give 0.
        return compareByInternalAddress((TableEntry) o);
    }

    public void addPending(int operationId) {
        // The int is boxed to Integer; a repeated id leaves the set unchanged.
        pending.add(operationId);
    }

    public void clearPending() {
        pending.clear();
    }

    public int compareByInternalAddress(TableEntry other) {
        // Integer.compare gives the right sign even where subtraction would overflow, such as
        // Integer.MIN_VALUE against 1.
        return Integer.compare(this.getInternalAddress(), other.getInternalAddress());
    }

    public ObserveValuesAnswer getLastReading() {
        return lastReading;
    }

    public SensorType[] getDataTypes() {
        return dataTypes;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Returns the live set, so changes made by callers affect this entry directly.
     */
    public Set getPending() {
        return pending;
    }

    public int getInternalAddress() {
        return internalAddress;
    }

    public String getMacAddressString() {
        // Keeps the first 17 characters, six two-digit pairs joined by five colons; hex text
        // shorter than that makes subSequence throw.
        String hex = ByteCodec.bytesToHex(macAddress, ':');
        return (String) hex.subSequence(0, 17);
    }

    public byte[] getMacAddress() {
        return macAddress;
    }

    public int getReserved() {
        return reserved;
    }

    public short getTimeout() {
        return timeout;
    }

    public boolean hasPending() {
        return !pending.isEmpty();
    }

    /**
     * Copies references to the MAC array and data type array rather than their contents. The
     * pending set, last reading and final reserved value keep their current values.
     */
    public void copyFrom(TableEntry entry) {
        setMacAddress(entry.getMacAddress());
        setInternalAddress(entry.getInternalAddress());
        setDeviceType(entry.getDeviceType());
        setDataTypes(entry.getDataTypes());
        setTimeout(entry.getTimeout());
    }

    public void setDataTypes(SensorType[] dataTypes) {
        this.dataTypes = dataTypes;
    }

    public void setLastReading(ObserveValuesAnswer lastReading) {
        this.lastReading = lastReading;
    }
}
