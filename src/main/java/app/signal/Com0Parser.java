/*
 * Turns a raw COM0 answer string into a Com0Answer by reading fixed positions with FieldReader.
 * Some status bits are inverted, and both electrical readings are zeroed when either is invalid.
 * The embedded seconds value is formatted as a UTC time of day. Any failure inside parseAnswer
 * becomes an IllegalArgumentException carrying the input.
 */
package app.signal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.command2.TimedCommand;
import app.util.FieldReader;

public class Com0Parser extends TimedCommand {
    public Com0Parser() {
        super("COM0");
    }

    /**
     * A new formatter per call, so no SimpleDateFormat instance is shared between threads; for
     * example, 3661 seconds gives 01:01:01.
     */
    private String formatTime(Date time) {
        SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss", new Locale("ru"));
        s.setTimeZone(TimeZone.getTimeZone("UTC"));
        return s.format(time);
    }

    @Override
    protected Object transform(Object source) {
        return parseAnswer((String) source);
    }

    @Override
    public TimedCommand withCommand(String prefix) {
        // Ignores prefix and returns a fresh parser for the same COM0 command.
        return new Com0Parser();
    }

    protected Com0Answer parseAnswer(String source) {
        try {
            int activeTime = FieldReader.readInt(source, 10, 4);
            // Indexes up to 10 are read below, so the returned array must hold at least 11
            // entries; a shorter one throws and lands in the catch.
            boolean[] flags = FieldReader.readBits(source, 14, 4);
            boolean vCcState = !flags[2],
                    analogReady = !flags[3],
                    rtcTimeIsValid = !flags[5],
                    isCharging = flags[6],
                    gps2IsValid = flags[9],
                    glonassWorking = flags[10];
            float uinVal = FieldReader.readFloat(source, 18, 8),
                    iOutVal = FieldReader.readFloat(source, 26, 8);
            boolean uinValid = !Float.isNaN(uinVal) && uinVal > 0.0F;
            boolean iOutValid = !Float.isNaN(iOutVal) && iOutVal > 0.0F;
            // Both readings are dropped when either of them is missing
            if (!uinValid || !iOutValid) {
                uinVal = 0.0F;
                iOutVal = 0.0F;
            }
            // Integer division truncates toward zero, so -257 becomes -25 and 259 becomes 25.
            int temperature = FieldReader.readSignedInt(source, 38, 4) / 10;
            int inputOverflow = FieldReader.readDigit(source, 50, 1),
                    outputOverflow = FieldReader.readDigit(source, 51, 1);
            long timestamp = FieldReader.readInt(source, 52, 8);
            String timeString = formatTime(new Date(timestamp * 1000L));
            int isIgnitionOn = FieldReader.readInt(source, 60, 4),
                    rpm = FieldReader.readInt(source, 64, 4);
            int[] customArray = new int[]{FieldReader.readInt(source, 76, 4), FieldReader.readInt(source, 80, 4)};
            return new Com0Answer(activeTime, temperature, inputOverflow, outputOverflow,
                    isIgnitionOn, rpm, customArray, vCcState, analogReady, rtcTimeIsValid,
                    isCharging, gps2IsValid, glonassWorking, uinVal, iOutVal, timeString);
        } catch (Exception ex) {
            // Any exception from the reads is printed and then replaced, so callers see only
            // IllegalArgumentException.
            ex.printStackTrace();
            throw new IllegalArgumentException("Incorrect COM0 answer: " + source);
        }
    }
}
