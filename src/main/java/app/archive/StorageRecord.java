/*
 * Decodes one 12-byte little-endian sensor record from a ByteBuffer, checks it against a trailing
 * CRC byte, and formats the values as text. parse fills the fields only after the CRC matches, and
 * toFields and toString read them afterwards. One instance can be parsed repeatedly; a failed
 * parse leaves the previous values in place.
 */
package app.archive;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StorageRecord {

    private long timestamp;
    private float temperature;
    private float light;
    private int humidity;
    private float voltage;
    private int flagBit6;
    private int flagBit7;
    private int status;

    private final SimpleDateFormat timeFormat;
    private final DecimalFormat oneDecimal;
    private final DecimalFormat twoDecimal;

    public StorageRecord() {
        timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getDefault());
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Forces a dot separator so numeric text does not depend on locale, while dates still use
        // the default locale and time zone.
        dfs.setDecimalSeparator('.');
        oneDecimal = new DecimalFormat("0.0", dfs);
        twoDecimal = new DecimalFormat("0.00", dfs);
    }

    /**
     * Reflected CRC-8 with polynomial 0x8C and initial value 0, taking each byte least significant
     * bit first; it consumes length bytes from bb.
     */
    private int computeCrc(ByteBuffer bb, int length) {
        int ret = 0;
        for (int i = 0; i < length; i++) {
            int b = bb.get() & 0xFF;
            for (int j = 8; j > 0; j--) {
                int mix = (ret ^ b) & 0x01;
                ret >>= 1;
                if (mix > 0) ret ^= 0x8c;
                b >>= 1;
            }
        }
        return ret;
    }

    public boolean parse(ByteBuffer bb) {
        // Sets the order on the caller's buffer, which stays little-endian after this call.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // The mark lets reset return to the record start after the CRC pass has consumed 11 bytes.
        bb.mark();

        int calcCrc = computeCrc(bb, 11);
        int recCrc = bb.get() & 0xFF;
        // A mismatch is logged and false is returned; the 12 bytes are still consumed.
        if (calcCrc != recCrc) {
            Log.d("STORAGE_RECORD", String.format("wrong CRC. calc=%02X, rec=%02X", calcCrc, recCrc));
            return false;
        }
        bb.reset();

        // Layout: bytes 0-3 timestamp in seconds, 4-5 temperature in hundredths, 6-7 light, 8
        // humidity, 9 voltage in tenths, 10 status, 11 CRC.
        timestamp = bb.getInt();
        temperature = bb.getShort() / 100f;
        int lightRaw = bb.getShort();
        // The top 4 bits are a power-of-two exponent and the low 12 bits a mantissa, divided by
        // 100: raw 0x2190 gives 4 × 400 / 100 = 16.0.
        light = ((1 << ((lightRaw & 0xF000) >> 12)) * (lightRaw & 0x0FFF)) / 100f;
        humidity = bb.get();
        voltage = (bb.get() & 0xFF) / 10f;
        status = bb.get() & 0xFF;
        // Bits 6 and 7 of the unsigned status byte; flagBit7 is 0 or 1 because status is at most
        // 255.
        flagBit6 = (status >> 6) & 1;
        flagBit7 = status >> 7;
        // Skips the CRC byte so the position ends 12 bytes on, at the next record.
        bb.get();

        return true;
    }

    public String[] toFields() {
        String[] fields = new String[7];
        // The timestamp is in seconds, and Date needs milliseconds.
        Date recDt = new Date(timestamp * 1000);
        fields[0] = timeFormat.format(recDt);
        fields[1] = twoDecimal.format(temperature);
        fields[2] = String.valueOf(humidity);
        fields[3] = twoDecimal.format(light);
        fields[4] = String.valueOf(flagBit6);
        fields[5] = oneDecimal.format(voltage);
        fields[6] = String.valueOf(flagBit7);
        return fields;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getTemperature() {
        return temperature;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("timestamp=");
        b.append(timestamp);
        b.append(", temperature=");
        b.append(temperature);
        b.append(", light=");
        b.append(light);
        b.append(", humidity=");
        b.append(humidity);
        b.append(", voltage=");
        b.append(voltage);
        b.append(", status=");
        b.append(status);
        return b.toString();
    }
}
