/*
 * Holds the id and value bytes that ObserveValuesCommand splits from an "ov" answer; nothing is
 * checked here.
 */
package app.device3;

import java.nio.ByteBuffer;

/**
 * One device's live values: the table id the device answered for and the little-endian value
 * bytes that follow it.
 */
public class DeviceResponse {

    private final int value;
    /**
     * Reading moves this buffer's position, so a second reader must rewind or duplicate it.
     */
    private final ByteBuffer buffer;

    public DeviceResponse(int value, ByteBuffer buffer) {
        this.value = value;
        this.buffer = buffer;
    }

    public int getValue() {
        return value;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }
}
