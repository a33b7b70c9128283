package app.util;

/**
 * Reads fixed-width hex fields of a text answer (e.g. COM0) at a character offset.
 */
public final class FieldReader {
    private FieldReader() {
    }

    /** The field as an unsigned hex number. */
    public static int readInt(String source, int offset, int length) {
        return (int) Long.parseLong(source.substring(offset, offset + length), 16);
    }

    /** The field as a two's-complement hex number of its own width (4 characters: 16 bits). */
    public static int readSignedInt(String source, int offset, int length) {
        int bits = length * 4;
        int value = readInt(source, offset, length);
        return bits < 32 ? (value << (32 - bits)) >> (32 - bits) : value;
    }

    /** The field's bits, lowest first. */
    public static boolean[] readBits(String source, int offset, int length) {
        int value = readInt(source, offset, length);
        boolean[] bits = new boolean[length * 4];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = ((value >> i) & 1) != 0;
        }
        return bits;
    }

    /** The field as the hex bits of an IEEE 754 float. */
    public static float readFloat(String source, int offset, int length) {
        return Float.intBitsToFloat(readInt(source, offset, length));
    }

    public static int readDigit(String source, int offset, int length) {
        return readInt(source, offset, length);
    }
}
