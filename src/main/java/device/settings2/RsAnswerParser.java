/*
 * Turns an rs answer into BaseSettings. parse forwards to parseData, which rejects text that does
 * not start with rs in any case, collects every number=number pair into a map, then reads each
 * setting by its numeric key with a default when absent. A few values are converted on the way:
 * the temperature bias, the voltage scaled by 10, the protocol code and the baud rate index. The
 * signed flag given at construction affects only the temperature bias.
 */
package device.settings2;

import app.device.BaudRate;
import app.device.ProtocolType;

import app.functions.DeviceFunctions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.command.Command;

public final class RsAnswerParser extends Command<BaseSettings> {
    public static final Companion Companion = new Companion(null);

    private final Pattern pattern;

    private final boolean signed;

    // Baud rates in declaration order, looked up by the index sent in the answer
    public static abstract class BaudRateTable {
        public static final java.util.List<BaudRate> entries = java.util.Arrays.asList(BaudRate.values());
    }

    public RsAnswerParser(boolean signed) {
        super("rs", "");
        this.signed = signed;
        Pattern compile = Pattern.compile("(\\d+)=(-?\\d+)");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        this.pattern = compile;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }


    protected BaseSettings parseData(String preparedAnswerData) {
        ProtocolType tableProtocol;
        Intrinsics.checkNotNullParameter(preparedAnswerData, "preparedAnswerData");
        String lowerCased = preparedAnswerData.toLowerCase(Locale.getDefault());
        Intrinsics.checkNotNullExpressionValue(lowerCased, "toLowerCase(...)");
        // Only the lower-cased copy is tested; matching runs on the original text, where case does
        // not affect the digit-only pattern.
        if (!lowerCased.startsWith("rs")) {
            throw new IllegalArgumentException(("Incorrect rs answer prefix: " + preparedAnswerData).toString());
        }
        Map values = new HashMap();
        Matcher matcher = this.pattern.matcher(preparedAnswerData);
        // A key that appears twice keeps its last value, and a number outside int range makes
        // Integer.parseInt throw NumberFormatException.
        while (matcher.find()) {
            String key = matcher.group(1);
            if (key != null) {
                if (key.length() != 0) {
                    String value = matcher.group(2);
                    int intValue = Integer.parseInt(key);
                    if (value != null) {
                        if (value.length() != 0) {
                            values.put(intValue, Integer.parseInt(value));
                        }
                    }
                }
            }
        }
        // Every int setting defaults to 0 when its key is absent; key 12 is wrapped in
        // DeviceFunctions below.
        int deviceFunc = ((Integer) values.get(12)) != null ? ((Integer) values.get(12)).intValue() : 0;
        int silentPeriod = ((Integer) values.get(10)) != null ? ((Integer) values.get(10)).intValue() : 0;
        int silentPeriodIdleState = ((Integer) values.get(11)) != null ? ((Integer) values.get(11)).intValue() : 0;
        int advertisingMode = ((Integer) values.get(22)) != null ? ((Integer) values.get(22)).intValue() : 0;
        int advertisingPower = ((Integer) values.get(23)) != null ? ((Integer) values.get(23)).intValue() : 0;
        int adm34Voltage = ((Integer) values.get(28)) != null ? ((Integer) values.get(28)).intValue() : 0;
        // Integer division by 10 truncates toward zero: 125 becomes 12 and -5 becomes 0.
        int adm33Voltage = (((Integer) values.get(29)) != null ? ((Integer) values.get(29)).intValue() : 0) / 10;
        int relayAlarmTimeout = ((Integer) values.get(18)) != null ? ((Integer) values.get(18)).intValue() : 0;
        // These three booleans default to true when their key is absent and are false only for an
        // explicit 0.
        boolean relayState = ((Integer) values.get(20)) == null || ((Integer) values.get(20)).intValue() != 0;
        boolean relayBaseState = ((Integer) values.get(14)) == null || ((Integer) values.get(14)).intValue() != 0;
        boolean relayAlarmState = ((Integer) values.get(15)) == null || ((Integer) values.get(15)).intValue() != 0;
        int relayType = ((Integer) values.get(13)) != null ? ((Integer) values.get(13)).intValue() : 0;
        int relayInverse = ((Integer) values.get(19)) != null ? ((Integer) values.get(19)).intValue() : 0;
        int relayAlarmAction = ((Integer) values.get(16)) != null ? ((Integer) values.get(16)).intValue() : 0;
        int relayAdvertisingDuration = ((Integer) values.get(17)) != null ? ((Integer) values.get(17)).intValue() : 0;
        Integer temperature = (Integer) values.get(21);
        int temperatureBias = temperature != null ? temperature.intValue() : 0;
        // Signed devices send the temperature bias as a 16-bit two's complement value
        if (this.signed && temperatureBias > 32767) {
            temperatureBias -= 65536;
        }
        int protocolCode = ((Integer) values.get(26)) != null ? ((Integer) values.get(26)).intValue() : 0;
        DeviceFunctions deviceFunctions = new DeviceFunctions(deviceFunc);
        // Only code 1 selects MODBUS; a missing key, 0 or any other value selects OMNICOMM.
        if (protocolCode == 1) {
            tableProtocol = ProtocolType.MODBUS;
        } else {
            tableProtocol = ProtocolType.OMNICOMM;
        }
        Integer baudRateCode = (Integer) values.get(27);
        // The code indexes BaudRate.values() order, with 0 when key 27 is missing; a negative or
        // too-large index makes List.get throw IndexOutOfBoundsException.
        BaudRate tableBaudRate = (BaudRate) BaudRateTable.entries.get(baudRateCode != null ? baudRateCode.intValue() : 0);
        return new BaseSettings(deviceFunctions, silentPeriod, silentPeriodIdleState, temperatureBias, advertisingMode, advertisingPower, tableProtocol, tableBaudRate, adm34Voltage, adm33Voltage, relayState, relayType, relayInverse, relayBaseState, relayAlarmState, relayAlarmAction, relayAlarmTimeout, relayAdvertisingDuration);
    }

    @Override
    protected BaseSettings parse(String answer) {
        return parseData(answer);
    }
}
