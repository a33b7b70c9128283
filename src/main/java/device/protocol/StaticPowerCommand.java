/*
 * Queries STATICPOWER and turns a reply such as "STATICPOWER 3,120" into a StaticPowerAnswer with
 * level 3 and offset 120. The whole reply must match the anchored pattern, otherwise
 * IllegalArgumentException is thrown.
 */
package device.protocol;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.command2.TimedCommand;

/**
 * Работа с командой STATICPOWER
 */
public class StaticPowerCommand extends TimedCommand {
    private final Pattern staticPowerPattern;

    public StaticPowerCommand() {
        super("STATICPOWER");
        // The level must be exactly one digit, so "STATICPOWER 12,5" is rejected. The offset may
        // have any number of digits, including none.
        staticPowerPattern = Pattern.compile("^STATICPOWER (\\d),(\\d*?)$");
    }

    @Override
    protected Object transform(Object answer) {
        return parseStaticPower((String) answer);
    }

    @Override
    public TimedCommand withCommand(String s) {
        return new StaticPowerCommand();
    }

    protected StaticPowerAnswer parseStaticPower(String answer) {
        Matcher matcher = staticPowerPattern.matcher(answer);
        if (!matcher.find())
            throw new IllegalArgumentException("Unexpected STATICPOWER answer: " + answer);

        String stringPowerData = matcher.group(1);
        String stringOffsetData = matcher.group(2);

        if (stringPowerData == null || stringOffsetData == null)
            throw new IllegalArgumentException("Unexpected STATICPOWER answer: " + answer);

        // An empty offset, as in "STATICPOWER 3,", matches the pattern but makes parseInt throw
        // NumberFormatException.
        int powerData = Integer.parseInt(stringPowerData);
        int offsetData = Integer.parseInt(stringOffsetData);

        return new StaticPowerAnswer(powerData, offsetData);
    }
}
