package fwdevice;

import admdevice.AdmDeviceStub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ADM device's firmware receiver of the app's own chunk protocol
 * (StartUpdateCommand, then ChunkCommands). "up{size} {mode}" is answered "up1" and opens the
 * transfer; each chunk is answered "ok". When {size} bytes have come the image is installed: the
 * stand-in takes the image's first byte as the new firmware version. A transfer broken off leaves
 * the old version. attach() puts it in front of a stand-in ADM device, which then reports the new
 * version in its "rb" answer.
 */
public final class ChunkUpdateReceiver {
    private static final Pattern START = Pattern.compile("up(\\d+) ([01])");

    private int version;
    private int expected = -1;
    private ByteArrayOutputStream image;

    public ChunkUpdateReceiver(int version) {
        this.version = version;
    }

    /** Lets the stand-in device take updates; it starts with its firmware version set here. */
    public static ChunkUpdateReceiver attach(AdmDeviceStub device, int version) {
        ChunkUpdateReceiver receiver = new ChunkUpdateReceiver(version);
        device.setFirmware(version, 0);
        device.onWrite(data -> {
            byte[] answer = receiver.onWrite(data);
            device.setFirmware(receiver.getVersion(), 0);
            return answer;
        });
        return receiver;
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
