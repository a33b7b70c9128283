/*
 * Frames a table chunk behind a binary header and accepts only replies that begin with "tw".
 */
package app.commands;

import app.command2.ByteCommand;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Writes a chunk of the table at a byte offset: "tw", the 2-byte little-endian offset, then the
 * chunk. The device answers with "tw".
 */
public class WriteCommand extends ByteCommand {

    public WriteCommand(short offset, byte[] data) {
        super("tw");
        // Four header bytes: two for "tw" and two for the little-endian offset, so offset 0x0102
        // goes out as 02 01 before the chunk.
        ByteBuffer bytes = ByteBuffer.allocate(4 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        bytes.put("tw".getBytes(StandardCharsets.US_ASCII));
        bytes.putShort(offset);
        bytes.put(data);
        // Replaces the text given to the base constructor with the full binary frame.
        setCommandBytes(bytes.array());
    }

    @Override
    protected Object transform(Object answer) {
        byte[] bytes = (byte[]) answer;
        if (bytes.length < 2 || bytes[0] != 't' || bytes[1] != 'w')
            throw new IllegalArgumentException("Incorrect tw answer");
        return bytes;
    }
}
