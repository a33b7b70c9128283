/*
 * Record packet sized to its encoded url; getUrl reads everything after index 13 and expands it
 * with PacketParser.decodeUri, e.g. 10 url bytes give a 23-byte packet.
 */
package app.tag.frame;

import java.nio.Buffer;

public class UriPacket extends RecordPacket {
    public UriPacket(byte[] url, int urlNo) {
        super((byte) 0x10, (byte) url.length, urlNo);
        buffer.put(url);
    }

    @Override
    public int getType() {
        return 0x04;
    }

    public String getUrl() {
        ((Buffer) buffer).position(0xd);
        byte[] bytes = new byte[getLength() - 0xd];
        buffer.get(bytes);
        return PacketParser.decodeUri(bytes);
    }
}
