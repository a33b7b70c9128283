/*
 * Builds a 28-byte sensor packet in ByteBuffer's default big-endian order: marker bytes, then k at
 * 10, b at 14, freq at 18, threshold at 20 and four 0xFF bytes. The getters read these fields by
 * absolute index and leave the position alone.
 */
package app.tag.frame;

public class SensorPacket extends BasePacket {
    public SensorPacket(float formula_k, float formula_b, short freq, int upper_threshold) {
        super(0x19);
        buffer.put((byte) 0x18);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0x4E);
        buffer.put((byte) 0x10);
        buffer.put((byte) 0x00);
        buffer.putFloat(formula_k);
        buffer.putFloat(formula_b);
        buffer.putShort(freq);
        buffer.putInt(upper_threshold);
        byte[] reserved = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        buffer.put(reserved);
    }

    /**
     * Takes fields that are already encoded; they must be 4, 4, 2 and 4 bytes to land at the
     * offsets the getters use, and longer arrays throw BufferOverflowException.
     */
    public SensorPacket(byte[] formula_K, byte[] formula_b, byte[] freq, byte[] upper_threshold) {
        super(0x19);
        buffer.put((byte) 0x18);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0x4E);
        buffer.put((byte) 0x10);
        buffer.put((byte) 0x00);
        buffer.put(formula_K);
        buffer.put(formula_b);
        buffer.put(freq);
        buffer.put(upper_threshold);
        byte[] reserved = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        buffer.put(reserved);
    }

    @Override
    public int getType() {
        return 0x08;
    }

    /**
     * Returns formula_k; getFloatY returns formula_b.
     */
    public float getFloatX() {
        return buffer.getFloat(0xa);
    }

    public float getFloatY() {
        return buffer.getFloat(0xe);
    }

    public short getShortReading() {
        return buffer.getShort(0x12);
    }

    public int getIntReading() {
        return buffer.getInt(0x14);
    }
}
