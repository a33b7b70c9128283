/*
 * Sends BLESENSORINFO and builds a list of SensorInfo, one for each "["-started piece of the reply
 * that matches sensorPattern. parseAnswer reads the common fields from a piece and builds the
 * SensorInfo. fillSensorInfo then reads more fields from the same piece and picks which ones by
 * the object's getType value. Pieces that do not match are skipped.
 */
package device.command;

import app.sensor.SensorInfo;
import app.command2.TimedCommand;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import static java.util.Objects.requireNonNull;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BLESENSORINFO command
 */
public class BleSensorInfoCommand extends TimedCommand {
    /**
     * The leading "; " keeps "T:" from matching inside "DT:" or "PT:".
     */
    private final Pattern measurementPattern = Pattern.compile("; T:(.*?); L:(.*?); H:(\\d*?);");
    private final Pattern addressPattern = Pattern.compile("A:(\\d*?);");
    private final Pattern flagPattern = Pattern.compile("A!:(\\d);");
    /**
     * Groups in order: the one-digit number before "]:", then name, DT, PT, F and V, then R, LMT
     * and S after at least one skipped character, each ending at ";".
     */
    private final Pattern sensorPattern = Pattern.compile("(\\d)]:(.*?); DT:(\\d*?); PT:(\\d*?); F:(\\d*?); V:(.*?);.+?R:(.*?); LMT:(\\d*?); S:(\\d*?);");

    public BleSensorInfoCommand() {
        super("BLESENSORINFO");
    }

    /**
     * Type 2 adds an address from "A:", and type 8 adds a flag that is true only for "A!:1;". Any
     * other type gets a T/L/H measurement with H as an integer, and a missing field leaves the
     * object unchanged.
     */
    private SensorInfo fillSensorInfo(String preparedAnswerData, SensorInfo sensorInfo) {
        if (sensorInfo.getType() == 2) {
            Matcher matcher = addressPattern.matcher(preparedAnswerData);
            if (matcher.find()) {
                sensorInfo.setAddress(Integer.parseInt(requireNonNull(matcher.group(1))));
            }
        } else if (sensorInfo.getType() == 8) {
            Matcher matcher = flagPattern.matcher(preparedAnswerData);
            if (matcher.find()) {
                sensorInfo.setFlag(Objects.equals(matcher.group(1), "1"));
            }
        } else {
            Matcher matcher = measurementPattern.matcher(preparedAnswerData);
            if (matcher.find()) {
                final float temp = Float.parseFloat(requireNonNull(matcher.group(1)));
                final float level = Float.parseFloat(requireNonNull(matcher.group(2)));
                final int high = Integer.parseInt(requireNonNull(matcher.group(3)));
                sensorInfo.setMeasurement(high, level, temp);
            }
        }
        return sensorInfo;
    }

    @Override
    protected Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String args) {
        return new BleSensorInfoCommand() {
            @Override
            protected Object transform(Object answerData) {
                return super.parseAnswer((String) answerData);
            }
        };
    }

    protected List parseAnswer(String preparedAnswerData) {
        final List sensors = new ArrayList(5);
        final String[] results = preparedAnswerData.split("\\[");

        // Index 0 is the text before the first "[" and is never parsed.
        for (int i = 1; i < results.length; i++) {
            Matcher matcher = sensorPattern.matcher(results[i]);
            if (matcher.find() && matcher.groupCount() == 9) {
                final int number = Integer.parseInt(requireNonNull(matcher.group(1)));
                final String name = matcher.group(2);
                final int dataType = Integer.parseInt(requireNonNull(matcher.group(3)));
                final int portType = Integer.parseInt(requireNonNull(matcher.group(4)));
                final int flag = Integer.parseInt(requireNonNull(matcher.group(5)));
                final float value = Float.parseFloat(requireNonNull(matcher.group(6)));
                // R is read with parseInt while V is read with parseFloat, so "R:3.5" throws
                // NumberFormatException.
                final int range = Integer.parseInt(requireNonNull(matcher.group(7)));
                final int limit = Integer.parseInt(requireNonNull(matcher.group(8)));
                final int serial = Integer.parseInt(requireNonNull(matcher.group(9)));

                SensorInfo sensorInfo = new SensorInfo(name, number, dataType, range, limit, value, portType, flag, serial);
                sensors.add(fillSensorInfo(results[i], sensorInfo));
            }
        }
        return sensors;
    }
}
