/*
 * Sends OWTEMP and returns TempReading entries parsed from "digit=value" pieces of the reply.
 * Every reply is logged at debug level before parsing.
 */
package device.command;

import android.util.Log;

import app.sensor.TempReading;
import app.command2.TimedCommand;
import java.util.ArrayList;
import java.util.List;
import static java.util.Objects.requireNonNull;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OWTEMP command
 */
public class OwTempCommand extends TimedCommand {
    /**
     * Captures a one-digit sensor number after a space and everything after "=" as the value,
     * which must parse as a float.
     */
    private final Pattern valuePattern = Pattern.compile(" (\\d)=(.*)");

    public OwTempCommand() {
        super("OWTEMP");
    }

    @Override
    protected Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String args) {
        return new OwTempCommand() {
            @Override
            protected Object transform(Object answerData) {
                return super.parseAnswer((String) answerData);
            }
        };
    }

    protected List parseAnswer(String preparedAnswerData) {
        Log.d("OwTempCommand", "processAnswerInternal: " + preparedAnswerData);
        final List tempReadings = new ArrayList(8);
        // A single reading with no ";" is stored as sensor 1 and no value is filtered out. With
        // several readings, every piece is parsed.
        final String[] parts = preparedAnswerData.split(";");
        if (parts.length == 1) {
            Matcher matcher = valuePattern.matcher(preparedAnswerData);
            if (matcher.find()) {
                final float value = Float.parseFloat(requireNonNull(matcher.group(2)));
                tempReadings.add(new TempReading(1, value));
            }
        } else {
            // For "OWTEMP 1=21.5; 2=-300; 3=19" the pieces give readings (1, 21.5) and (3, 19.0),
            // and sensor 2 is dropped by the -300 check.
            for (int i = 0; i < parts.length; i++) {
                Matcher matcher = valuePattern.matcher(parts[i]);
                if (matcher.find()) {
                    final int number = Integer.parseInt(requireNonNull(matcher.group(1)));
                    final float value = Float.parseFloat(requireNonNull(matcher.group(2)));
                    // Only readings exactly equal to -300 are left out; pieces that do not match
                    // are skipped as well.
                    if (value != -300) {
                        tempReadings.add(new TempReading(number, value));
                    }
                }
            }
        }
        return tempReadings;
    }

}
