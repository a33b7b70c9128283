/*
 * Builds a 30-byte packet: a fixed six-byte prefix that includes 'L', then 16 bytes of thr, 2 of
 * vbat, 2 of temp and a state byte, which fill the buffer exactly; thr sits at 9, vbat at 25 and
 * temp at 27.
 */
package app.tag.frame;

import java.nio.Buffer;
import app.util2.ByteCodec;

public class HexValuePacket extends BasePacket {
    public HexValuePacket(byte[] thr, byte[] vbat, byte[] temp, int state) {
        super(0x1b);
        buffer.put((byte) 0x1a);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 'L');
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x02);
        buffer.put((byte) 0x15);
        buffer.put(thr);
        buffer.put(vbat);
        buffer.put(temp);
        buffer.put((byte) state);
    }

    @Override
    public int getType() {
        return 0x01;
    }

    public String getFirstCode() {
        ((Buffer) buffer).position(0x19);
        byte[] bytes = new byte[2];
        buffer.get(bytes);
        return String.valueOf(Integer.parseInt(ByteCodec.toHex(bytes), 0x10));
    }

    /**
     * Parses the two temp bytes at 27–28 the same way getFirstCode parses vbat; every getter here
     * repositions the shared buffer before reading.
     */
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
