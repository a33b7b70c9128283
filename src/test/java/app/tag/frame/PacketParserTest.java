/*
 * Round-trips beacon frames through PacketParser. An ID frame built from 8 bytes and a URL frame
 * built from an encoded URL must parse back to equal values and identical bytes. A URL too long
 * for the frame must make encodeUri return null.
 */
package app.tag.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.util2.ByteCodec;

import org.junit.Test;

public class PacketParserTest {

    @Test
    public void idBeaconFrameParsesBackToTheSameFrame() {
        byte[] id = new byte[8];
        // The 16 hex digits fill the 8-byte array.
        ByteCodec.hexToBytes("0102030405A6B7C8", id);
        byte[] frame = new IdPacket(id, 2).toBytes();

        // The frame is parsed over its full length, then rebuilt and compared byte for byte.
        IdPacket parsed = (IdPacket) PacketParser.parse(frame, frame.length);

        assertEquals("0102030405A6B7C8", parsed.getId());
        assertArrayEquals(frame, parsed.toBytes());
    }

    @Test
    public void urlBeaconFrameKeepsItsShortenedUrl() {
        String url = "https://www.example.com/ab";
        // The URL is encoded into the frame's shortened form before it is packed.
        byte[] frame = new UriPacket(PacketParser.encodeUri(url), 1).toBytes();

        UriPacket parsed = (UriPacket) PacketParser.parse(frame, frame.length);

        assertEquals(url, parsed.getUrl());
        assertArrayEquals(frame, parsed.toBytes());
    }

    @Test
    public void urlTooLongForTheFrameIsRefused() {
        // This URL does not fit the frame, so encodeUri returns null instead of an encoding.
        assertNull(PacketParser.encodeUri("https://www.example.com/abcdefghijk"));
    }
}
