/*
 * Sends FUELINFO and returns a mixed list: BleFuelInfo for pieces tagged BLE and FuelLevel for
 * pieces tagged 485. The reply is cut at each "[", and the tag is read between the first "digit,"
 * and "]". Pieces with any other tag, or that fail their pattern, are skipped.
 */
package device.command;

import app.command2.TimedCommand;
import java.util.ArrayList;
import static java.util.Objects.requireNonNull;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sensor.BleFuelInfo;
import app.sensor.FuelLevel;

/**
 * FUELINFO command
 */
public class FuelInfoCommand extends TimedCommand {
    private final Pattern bleNamePattern = Pattern.compile("\\d,(.*?)]");
    /**
     * Groups: the one-digit number, the digits after the first ": " used as the name, L as the
     * level, and T as a temperature that may be negative.
     */
    private final Pattern fuelPattern = Pattern.compile("(\\d),.*?: (\\d*?); L:(\\d*?); T:(-?\\d*?);");

    public FuelInfoCommand() {
        super("FUELINFO");
    }

    @Override
    protected Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String args) {
        return new FuelInfoCommand() {
            @Override
            protected Object transform(Object answerData) {
                return super.parseAnswer((String) answerData);
            }
        };
    }

    protected ArrayList parseAnswer(String preparedAnswerData) {
        final String[] parts = preparedAnswerData.split("\\[");
        final ArrayList fuelInfos = new ArrayList(3);
        for (int i = 1; i < parts.length; i++) {
            Matcher matcher = bleNamePattern.matcher(parts[i]);
            if (matcher.find()) {
                if (requireNonNull(matcher.group(1)).equals("BLE")) {
                    // The index i - 1 counts every piece, 485 ones included, so BLE indexes need
                    // not be consecutive.
                    final BleFuelInfo bleFuelInfo = BleFuelInfo.parse(parts[i], i - 1);
                    fuelInfos.add(bleFuelInfo);
                } else if (requireNonNull(matcher.group(1)).equals("485")) {
                    // For "1,485]: 12; L:340; T:-5;" this yields number 1, name "12", level 340
                    // and temperature -5.0.
                    matcher = fuelPattern.matcher(parts[i]);
                    if (matcher.find()) {
                        final String name = matcher.group(2);
                        final int number = Integer.parseInt(requireNonNull(matcher.group(1)));
                        final int level = Integer.parseInt(requireNonNull(matcher.group(3)));
                        final float temp = Float.parseFloat(requireNonNull(matcher.group(4)));
                        final FuelLevel fuelLevel = new FuelLevel(name, number, 485, 0, 0, 0, level, temp);
                        fuelInfos.add(fuelLevel);
                    }
                }
            }
        }
        return fuelInfos;
    }

}
