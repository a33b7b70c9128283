package app.tag.frame;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class PacketParser {

    private static DeviceInfoPacket parseDeviceInfo(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        byte flags = buffer.get(0x0c);
        short upperLimit = buffer.getShort(0x0e);
        short lowerLimit = buffer.getShort(0x10);
        return new DeviceInfoPacket(flags, upperLimit, lowerLimit);
    }

    private static TextPacket parseText(ByteBuffer buffer) {
        ((Buffer) buffer).position(0x0e);
        byte[] freq = new byte[12];
        buffer.get(freq);
        // skip the separator byte
        buffer.get();
        byte[] num = new byte[2];
        buffer.get(num);
        return new TextPacket(freq, num);
    }

    private static SensorPacket parseSensor(ByteBuffer buffer) {
        ((Buffer) buffer).position(0x0a);
        byte[] formulaKBytes = new byte[4];
        byte[] formulaBBytes = new byte[4];
        byte[] freqBytes = new byte[2];
        byte[] threshold = new byte[4];

        buffer.get(formulaKBytes);
        buffer.get(formulaBBytes);
        buffer.get(freqBytes);
        buffer.get(threshold);

        return new SensorPacket(formulaKBytes, formulaBBytes, freqBytes, threshold);
    }

    public static BasePacket parse(byte[] data, int length) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        ((Buffer) buffer).position(buffer.position() + 3);

        //判断数据包的类型
        byte type = buffer.get();
        switch (type) {
            case 0x10:
                return parseDeviceInfo(buffer);
            case 0x03:
                // record packets carry their sub-type 7 bytes further on
                ((Buffer) buffer).mark();
                ((Buffer) buffer).position(buffer.position() + 7);
                byte urlType = buffer.get();
                ((Buffer) buffer).reset();
                if (urlType == 0x10) {
                    return parseUrl(buffer, length);
                } else if (urlType == 0x30) {
                    return parseIdRecord(buffer);
                } else if (urlType == 0x00) {
                    return parseUid(buffer);
                }
                break;
            case 0x1B:
                return parseLongHex(buffer);
            case 0x18:
                return parseSensor(buffer);
            case 0x0c:
                return parseStatus(buffer);
            case 0x04:
                return parseText(buffer);
            case 0x1A:
                return parseShortHex(buffer);
        }
        throw new IllegalArgumentException("Cannot parse data, unknown protocol: " + Arrays.toString(buffer.array()));
    }

    private static StatusPacket parseStatus(ByteBuffer buffer) {
        ((Buffer) buffer).position(0x09);
        byte LOW_VOL = buffer.get();
        byte SWITCH = buffer.get();
        return new StatusPacket(LOW_VOL, SWITCH);
    }

    private static HexParamPacket parseLongHex(ByteBuffer buffer) {
        ((Buffer) buffer).position(0x09);
        byte[] thr = new byte[16];
        byte[] vbat = new byte[2];
        byte[] temp = new byte[2];
        buffer.get(thr);
        buffer.get(vbat);
        buffer.get(temp);
        byte state = buffer.get();
        return new HexParamPacket(thr, vbat, temp, state);
    }

    private static IdPacket parseIdRecord(ByteBuffer buffer) {
        ((Buffer) buffer).position(0x0c);
        byte idNo = buffer.get();
        byte[] id = new byte[8];
        buffer.get(id);
        return new IdPacket(id, idNo - 0x29);
    }

    public static String decodeUri(byte[] data) {
        String res = new String(data, StandardCharsets.UTF_8);
        if (res.startsWith("\u0000")) {
            res = res.replaceFirst("\u0000", "http://www.");
        } else if (res.startsWith("\u0001")) {
            res = res.replaceFirst("\u0001", "https://www.");
        } else if (res.startsWith("\u0002")) {
            res = res.replaceFirst("\u0002", "http://");
        } else if (res.startsWith("\u0003")) {
            res = res.replaceFirst("\u0003", "https://");
        }

        if (res.contains("\u0000")) {
            return res.replaceAll("\u0000", ".com/");
        } else if (res.contains("\u0001")) {
            return res.replaceAll("\u0001", ".org/");
        } else if (res.contains("\u0002")) {
            return res.replaceAll("\u0002", ".edu/");
        } else if (res.contains("\u0003")) {
            return res.replaceAll("\u0003", ".net/");
        } else if (res.contains("\u0004")) {
            return res.replaceAll("\u0004", ".info/");
        } else if (res.contains("\u0005")) {
            return res.replaceAll("\u0005", ".biz/");
        } else if (res.contains("\u0006")) {
            return res.replaceAll("\u0006", ".gov/");
        } else if (res.contains("\u0007")) {
            return res.replaceAll("\u0007", ".com");
        } else if (res.contains("\b")) {
            return res.replaceAll("\b", ".org");
        } else if (res.contains("\t")) {
            return res.replaceAll("\t", ".edu");
        } else if (res.contains("\n")) {
            return res.replaceAll("\n", ".net");
        } else if (res.contains("\u000b")) {
            return res.replaceAll("\u000b", ".info");
        } else if (res.contains("\f")) {
            return res.replaceAll("\f", ".biz");
        } else if (res.contains("\r")) {
            return res.replaceAll("\r", ".gov");
        }
        return res;
    }

    private static UidPacket parseUid(ByteBuffer buffer) {
        ((Buffer) buffer).position(0xc);
        byte uidNo = buffer.get();
        byte[] uid = new byte[16];
        buffer.get(uid);
        return new UidPacket(uid, uidNo - 0x29);
    }

    private static UriPacket parseUrl(ByteBuffer buffer, int id) {
        ((Buffer) buffer).position(0xc);
        byte urlNo = buffer.get();
        byte[] uri = new byte[id - 0xd];
        buffer.get(uri);
        return new UriPacket(uri, urlNo - 0x29);
    }

    private static HexValuePacket parseShortHex(ByteBuffer buffer) {
        ((Buffer) buffer).position(0x09);
        byte[] thr = new byte[16];
        byte[] vbat = new byte[2];
        byte[] temp = new byte[2];
        buffer.get(thr);
        buffer.get(vbat);
        buffer.get(temp);
        byte state = buffer.get();
        return new HexValuePacket(thr, vbat, temp, state);
    }

    public static byte[] encodeUri(String in) {
        if (in.startsWith("http://www.")) {
            in = in.replaceFirst("http://www\\.", "\u0000");
        } else if (in.startsWith("https://www.")) {
            in = in.replaceFirst("https://www\\.", "\u0001");
        } else if (in.startsWith("http://")) {
            in = in.replaceFirst("http://", "\u0002");
        } else if (in.startsWith("https://")) {
            in = in.replaceFirst("https://", "\u0003");
        }

        if (in.contains(".com/")) {
            in = in.replaceAll("\\.com/", "\u0000");
        } else if (in.contains(".org/")) {
            in = in.replaceAll("\\.org/", "\u0001");
        } else if (in.contains(".edu/")) {
            in = in.replaceAll("\\.edu/", "\u0002");
        } else if (in.contains(".net/")) {
            in = in.replaceAll("\\.net/", "\u0003");
        } else if (in.contains(".info/")) {
            in = in.replaceAll("\\.info/", "\u0004");
        } else if (in.contains(".biz/")) {
            in = in.replaceAll("\\.biz/", "\u0005");
        } else if (in.contains(".gov/")) {
            in = in.replaceAll("\\.gov/", "\u0006");
        } else if (in.contains(".com")) {
            in = in.replaceAll("\\.com", "\u0007");
        } else if (in.contains(".org")) {
            in = in.replaceAll("\\.org", "\b");
        } else if (in.contains(".edu")) {
            in = in.replaceAll("\\.edu", "\t");
        } else if (in.contains(".net")) {
            in = in.replaceAll("\\.net", "\n");
        } else if (in.contains(".info")) {
            in = in.replaceAll("\\.info", "\u000b");
        } else if (in.contains(".biz")) {
            in = in.replaceAll("\\.biz", "\f");
        } else if (in.contains(".gov")) {
            in = in.replaceAll("\\.gov", "\r");
        }

        if (in.length() > 0x12) {
            return null;
        }

        return in.getBytes(StandardCharsets.UTF_8);
    }
}
