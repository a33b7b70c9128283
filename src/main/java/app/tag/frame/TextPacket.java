/*
 * Builds a 29-byte text packet: a fixed prefix with one variable byte at index 12 (0x34 unless
 * given), a space, the text from index 14, another space and the device number digits. Twelve text
 * bytes and two digits fill it exactly; less leaves zero bytes at the end, and more throws
 * BufferOverflowException.
 */
package app.tag.frame;

import java.nio.charset.StandardCharsets;

public class TextPacket extends BasePacket {
    public TextPacket(String text, int deviceId, byte suffix) {
        super(0x1a);
        buffer.put((byte) 0x04);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0x4E);
        buffer.put((byte) 0x14);
        buffer.put((byte) '\t');
        buffer.put((byte) 0x41);
        buffer.put((byte) 0x33);
        buffer.put(suffix);
        buffer.put((byte) 0x20);
        buffer.put(text.getBytes(StandardCharsets.UTF_8));
        // The minus sign is dropped, so -42 and 42 write the same digits "42".
        byte[] numBytes = String.valueOf(deviceId).replace("-", "").getBytes(StandardCharsets.UTF_8);
        buffer.put((byte) 0x20);
        buffer.put(numBytes);
    }

    public TextPacket(String text, int deviceId) {
        super(0x1a);
        buffer.put((byte) 0x04);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0x4E);
        buffer.put((byte) 0x14);
        buffer.put((byte) '\t');
        buffer.put((byte) 0x41);
        buffer.put((byte) 0x33);
        buffer.put((byte) 0x34);
        buffer.put((byte) 0x20);
        buffer.put(text.getBytes(StandardCharsets.UTF_8));
        byte[] numBytes = String.valueOf(deviceId).replace("-", "").getBytes(StandardCharsets.UTF_8);
        buffer.put((byte) 0x20);
        buffer.put(numBytes);
    }

    /**
     * Rebuilds the packet from raw parsed bytes: text and num go in unchanged, and the byte at
     * index 12 is fixed at 0x34.
     */
    public TextPacket(byte[] text, byte[] num) {
        super(0x1a);
        buffer.put((byte) 0x04);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0x4E);
        buffer.put((byte) 0x14);
        buffer.put((byte) '\t');
        buffer.put((byte) 0x41);
        buffer.put((byte) 0x33);
        buffer.put((byte) 0x34);
        buffer.put((byte) 0x20);
        buffer.put(text);
        buffer.put((byte) 0x20);
        buffer.put(num);
    }

    @Override
    public int getType() {
        return 0x00;
    }

    /**
     * Decodes the 12 bytes from index 14 and upper-cases them; with shorter text, this span also
     * takes in the separator and the digits.
     */
    public String getText() {
        return new String(buffer.array(), 0x0e, 0x0c, StandardCharsets.UTF_8).toUpperCase();
    }
}
