package app.tag.frame;

public abstract class RecordPacket extends BasePacket {
    public RecordPacket(byte urlLen, byte length, int urlNo) {
        // Ten fixed bytes precede the payload, so the body is length + 10.
        super(length+ 0xa);
        buffer.put((byte) 0x03);
        buffer.put((byte) 0x03);
        buffer.put((byte) 0xAA);
        buffer.put((byte) 0xFE);
        // The length byte counts the payload plus five following fixed bytes.
        buffer.put((byte) (length + 0x5));
        buffer.put((byte) 0x16);
        buffer.put((byte) 0xAA);
        buffer.put((byte) 0xFE);
        buffer.put((byte) urlLen);
        // The number is offset by 0x29 when written; PacketParser takes the offset off again.
        buffer.put((byte) (urlNo + 0x29));
    }
}
