/*
 * Sends "ov <id>" and checks the answer's three-byte header before wrapping the rest in a
 * DeviceResponse.
 */
package app.device3;

import app.command2.ByteCommand;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Asks for the live values of one table row: "ov <id>". The answer is "ov", the id byte, then a
 * 2-byte timestamp and one 2-byte value per sensor of the row's device type.
 */
public class ObserveValuesCommand extends ByteCommand {

    public ObserveValuesCommand(int id) {
        // Locale.ENGLISH keeps the digits ASCII whatever the phone's locale: id 12 sends "ov 12".
        super(String.format(Locale.ENGLISH, "%s %d", "ov", id));
    }

    @Override
    protected Object transform(Object answer) {
        byte[] bytes = (byte[]) answer;
        if (bytes.length < 3 || bytes[0] != 'o' || bytes[1] != 'v')
            throw new IllegalArgumentException("Incorrect ov answer");
        // slice starts at the first value byte and resets the byte order to big-endian, so
        // little-endian is set on the slice afterwards; a 3-byte answer gives an empty buffer.
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 3, bytes.length - 3).slice();
        // Masking reads an id byte of 0xFF as 255, not -1.
        return new DeviceResponse(bytes[2] & 0xFF, buffer.order(ByteOrder.LITTLE_ENDIAN));
    }
}
