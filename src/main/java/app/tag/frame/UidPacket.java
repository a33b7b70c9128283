/*
 * Record packet whose 16-byte uid starts at index 13, after RecordPacket's prefix, and is followed
 * by two zero bytes that fill the 31-byte buffer; getUid reads the uid back as hex.
 */
package app.tag.frame;

import java.nio.Buffer;
import app.util2.ByteCodec;

public class UidPacket extends RecordPacket {
    public UidPacket(byte[] uid, int urlNo) {
        super((byte) 0x0, (byte) 0x12, urlNo);
        buffer.put(uid);
        byte[] reserved = new byte[]{(byte) 0x00, (byte) 0x00};
        buffer.put(reserved);
    }

    @Override
    public int getType() {
        return 0x03;
    }

    public String getUid() {
        ((Buffer) buffer).position(0xd);
        byte[] bytes = new byte[16];
        buffer.get(bytes);
        return ByteCodec.toHex(bytes);
    }
}
