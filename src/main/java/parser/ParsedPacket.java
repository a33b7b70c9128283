/*
 * Value passed from PacketParser to its subscribers: the bytes of one read or one answer, each
 * wrapped over its own array, and a flag telling which kind they are.
 */
package parser;

import java.nio.ByteBuffer;

/**
 * One piece read from a tracker stream: a framed answer, or raw channel bytes read while framing
 * is off.
 */
public final class ParsedPacket {
    private final ByteBuffer data;
    /**
     * True for raw bytes read while framing was off, false for a terminator-framed answer.
     */
    private final boolean channel;

    public ParsedPacket(ByteBuffer data, boolean channel) {
        this.data = data;
        this.channel = channel;
    }

    public ByteBuffer getData() {
        return data;
    }

    public boolean isChannel() {
        return channel;
    }
}
