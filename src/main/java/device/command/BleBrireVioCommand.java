/*
 * Sends BLEAUTOCATCH with a device type and, optionally, an RSSI filter and a time, and checks
 * that the device confirms the start. parseAnswer returns the settings kept in the fields as
 * BrireVioProperties, and it reads nothing from the reply but the confirmation prefix.
 */
package device.command;

import app.command2.TimedCommand;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * BLEAUTOCATCH command
 */
public class BleBrireVioCommand extends TimedCommand {
    public static final Companion companion = new Companion(null);
    private final int deviceType;
    private final int rssiFilter;
    private final int time;

    public BleBrireVioCommand(int deviceType, int rssiFilter, int time) {
        super("BLEAUTOCATCH "+deviceType+","+rssiFilter+","+time);
        this.deviceType = deviceType;
        this.rssiFilter = rssiFilter;
        this.time = time;
    }

    /**
     * Only the device type is sent, yet the fields record 0 and 120, so copies and results carry
     * those values.
     */
    public BleBrireVioCommand(int deviceType) {
        super("BLEAUTOCATCH "+deviceType);
        this.deviceType = deviceType;
        this.rssiFilter = 0;
        this.time = 120;
    }

    @Override
    public Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String str) {
        Intrinsics.checkNotNullParameter(str, "args");
        // Rebuilds with the three-value constructor, so a command made with one argument, say 5,
        // sends "BLEAUTOCATCH 5,0,120" in the copy; str is only null-checked.
        return new BleBrireVioCommand(deviceType, rssiFilter, time);
    }

    protected BrireVioProperties parseAnswer(String preparedAnswerData) {
        Intrinsics.checkNotNullParameter(preparedAnswerData, "preparedAnswerData");
        // The true flag makes the prefix check ignore case.
        if (StringsKt.startsWith(preparedAnswerData, "BLEAUTOCATCH IS STARTED", true)) {
            return new BrireVioProperties(this.deviceType, this.rssiFilter, this.time);
        } else {
            throw new IllegalArgumentException("Incorrect BLEAUTOCATCH IS STARTED answer: " + preparedAnswerData);
        }
    }

    public static final class Companion {
        Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private Companion() {
        }
    }
}
