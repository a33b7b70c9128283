/*
 * Builds a 20-byte device-info packet: fixed marker bytes, a type flag chosen from freq and
 * upperLimit, the freq byte, then both limits as little-endian shorts at 0x0e and 0x10. The buffer
 * is left in little-endian order, which the getters rely on when they read those shorts back by
 * absolute index.
 */
package app.tag.frame;

import java.nio.ByteOrder;

public class DeviceInfoPacket extends BasePacket {
    public DeviceInfoPacket(byte freq, short upperLimit, short lowerLimit) {
        super(0x11);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) 0x10);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0x4E);
        buffer.put((byte) 0x05);
        buffer.put((byte) 0x03);
        buffer.put((byte) 0x03);
        // The flag is 0x02 when freq is set, 0x04 when freq and upperLimit are both zero, and 0x03
        // otherwise; e.g. freq 0 and upperLimit 500 give 0x03.
        byte typeFlag = 0x03;
        if (freq != 0) {
            typeFlag = 0x02;
        } else if (upperLimit == 0) {
            typeFlag = 0x04;
        }
        buffer.put(typeFlag);
        buffer.put(freq);
        buffer.put((byte) 0x00);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(upperLimit);
        buffer.putShort(lowerLimit);
        buffer.putShort((short) 0x0000);
    }

    @Override
    public int getType() {
        return 0x07;
    }

    public String getUpperWord() {
        // Offset 0x0e holds upperLimit and offset 0x10 lowerLimit.
        return String.valueOf(buffer.getShort(0x0e));
    }

    public String getLowerWord() {
        return String.valueOf(buffer.getShort(0x10));
    }

    public String getFlags() {
        return String.valueOf(buffer.get(0x0c));
    }

}
