/*
 * Builds a 31-byte packet: marker bytes, the short 0xBEAC, then 16 bytes of thr, 2 of vbat, 2 of
 * temp, a state byte and a trailing 0xFF. These sizes fill the buffer exactly, placing thr at 9,
 * vbat at 25 and temp at 27.
 */
package app.tag.frame;

import java.nio.Buffer;
import app.util2.ByteCodec;

public class HexParamPacket extends BasePacket {
    public HexParamPacket(byte[] thr, byte[] vbat, byte[] temp, int state) {
        super(0x1c);
        buffer.put((byte) 0x1b);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.putShort((short) 0xBEAC);
        buffer.put(thr);
        buffer.put(vbat);
        buffer.put(temp);
        buffer.put((byte) state);
        buffer.put((byte) 0xFF);
    }

    @Override
    public int getType() {
        return 0x02;
    }

    /**
     * Takes the two vbat bytes at 25–26, turns them into hex text with ByteCodec and parses that
     * as base 16; like the other getters it moves the shared buffer position.
     */
    public String getFirstCode() {
        ((Buffer) buffer).position(0x19);
        byte[] bytes = new byte[2];
        buffer.get(bytes);
        return String.valueOf(Integer.parseInt(ByteCodec.toHex(bytes), 0x10));
    }

    public String getSecondCode() {
        ((Buffer) buffer).position(0x1b);
        byte[] bytes = new byte[2];
        buffer.get(bytes);
        return String.valueOf(Integer.parseInt(ByteCodec.toHex(bytes), 0x10));
    }

    public String getHexId() {
        ((Buffer) buffer).position(0x09);
        byte[] bytes = new byte[16];
        buffer.get(bytes);
        return ByteCodec.toHex(bytes);
    }
}
