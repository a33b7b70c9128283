/*
 * Sends FUEL and turns the reply into FuelLevel entries, one for each "; "-separated piece that
 * levelPattern matches. Each entry is named by its sensor number and given type 485.
 */
package device.command;

import app.command2.TimedCommand;
import java.util.ArrayList;
import static java.util.Objects.requireNonNull;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sensor.FuelLevel;

/**
 * FUEL command
 */
public class FuelLevelCommand extends TimedCommand {
    /**
     * Takes the single-digit sensor number before "=", the digits up to the next comma as the
     * level, and the digits, with an optional leading minus sign, after the last following "=" as
     * the temperature.
     */
    private final Pattern levelPattern = Pattern.compile(".*?(\\d)=(\\d*?),.*?=(-?\\d*)");

    public FuelLevelCommand() {
        super("FUEL");
    }

    @Override
    protected Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String args) {
        return new FuelLevelCommand() {
            @Override
            protected Object transform(Object answerData) {
                return super.parseAnswer((String) answerData);
            }
        };
    }

    protected ArrayList parseAnswer(String preparedAnswerData) {
        // Drops the first four characters, the length of "FUEL", so a shorter reply throws
        // StringIndexOutOfBoundsException.
        final String[] parts = preparedAnswerData.substring(4).split("; ");
        final ArrayList fuelLevels = new ArrayList(3);
        for (String part : parts) {
            Matcher matcher = levelPattern.matcher(part);
            // For "FUEL 1=250,T=-3; 2=100,T=20" the pieces " 1=250,T=-3" and "2=100,T=20" give (1,
            // 250, -3.0) and (2, 100, 20.0); pieces that do not match are skipped.
            if (matcher.find()) {
                final int number = Integer.parseInt(requireNonNull(matcher.group(1)));
                final int value = Integer.parseInt(requireNonNull(matcher.group(2)));
                // An empty temperature, as in "1=250,T=", makes parseFloat throw.
                final float temp = Float.parseFloat(requireNonNull(matcher.group(3)));
                final FuelLevel fuelLevel = new FuelLevel(String.valueOf(number), number, 485, 0, 0, 0, value, temp);
                fuelLevels.add(fuelLevel);
            }
        }
        return fuelLevels;
    }

}
