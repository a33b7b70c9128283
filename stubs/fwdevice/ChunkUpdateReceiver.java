package fwdevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ADM device's firmware receiver of the app's own chunk protocol
 * (StartUpdateCommand, then ChunkCommands). "up{size} {mode}" is answered "up1" and opens the
 * transfer; each chunk is answered "ok". When {size} bytes have come the image is installed: the
 * stand-in takes the image's first byte as the new firmware version. A transfer broken off leaves
 * the old version.
 */
public final class ChunkUpdateReceiver {
    private static final Pattern START = Pattern.compile("up(\\d+) ([01])");

    private int version;
    private int expected = -1;
    private ByteArrayOutputStream image;

    public ChunkUpdateReceiver(int version) {
        this.version = version;
    }

    /** The answer to one written packet, or null when the packet is not for the receiver. */
    public byte[] onWrite(byte[] data) {
        if (expected < 0) {
            Matcher m = START.matcher(new String(data, StandardCharsets.US_ASCII).trim());
            if (!m.matches()) return null;
            expected = Integer.parseInt(m.group(1));
            image = new ByteArrayOutputStream();
            return "up1".getBytes(StandardCharsets.US_ASCII);
        }
        image.write(data, 0, data.length);
        if (image.size() >= expected) {
            version = image.toByteArray()[0] & 0xFF;
            expected = -1;
        }
        return "ok".getBytes(StandardCharsets.US_ASCII);
    }

    public int getVersion() {
        return version;
    }

    public boolean isReceiving() {
        return expected >= 0;
    }

    public int getReceivedBytes() {
        return image == null ? 0 : image.size();
    }
}
