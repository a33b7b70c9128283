/*
 * Record packet carrying an 8-byte id after RecordPacket's ten-byte prefix, so the id starts at
 * index 13 (0xd), where getId reads it back.
 */
package app.tag.frame;

import java.nio.Buffer;
import app.util2.ByteCodec;

public class IdPacket extends RecordPacket {
    public IdPacket(byte[] id, int urlNo) {
        super((byte) 0x30, (byte) 0x8, urlNo);
        buffer.put(id);
    }

    @Override
    public int getType() {
        return 0x05;
    }

    public String getId() {
        ((Buffer) buffer).position(0xd);
        byte[] bytes = new byte[8];
        buffer.get(bytes);
        return ByteCodec.toHex(bytes);
    }
}
