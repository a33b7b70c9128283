/*
 * Builds a 16-byte status packet with the two flag bytes at indices 9 and 10, followed by five
 * zero bytes.
 */
package app.tag.frame;

import java.nio.Buffer;

public class StatusPacket extends BasePacket {
    public StatusPacket(byte status, byte low_vol_warn) {
        super(0xD);
        buffer.put((byte) 0x0C);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0x4E);
        buffer.put((byte) 0x08);
        buffer.put(status);
        buffer.put(low_vol_warn);
        byte[] reserved = new byte[5];
        buffer.put(reserved);
    }

    @Override
    public int getType() {
        return 0x06;
    }

    /**
     * Returns the first constructor argument, sign-extended, so 0xFF reads as -1.
     */
    public int getStatus() {
        ((Buffer) buffer).position(0x09);
        return buffer.get();
    }
}
