/*
 * Parses a WHO answer into DeviceFeatures, taking regex groups 1 and 3 as text and turning group 4
 * from decimal into hexadecimal.
 */
package app.signal;

import app.model.DeviceFeatures;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.command2.TimedCommand;

public class WhoParser extends TimedCommand {
    /**
     * Group 1 is greedy, so when extra commas appear it takes as much as still lets the rest
     * match; group 2 is matched but not used.
     */
    private final Pattern whoPattern = Pattern.compile("\\d,\\s*(.*),(\\d+),(.*),(\\d+),\\d");

    public WhoParser() {
        super("WHO");
    }

    @Override
    protected Object transform(Object source) {
        return parseWho((String) source);
    }

    @Override
    public TimedCommand withCommand(String prefix) {
        return new WhoParser();
    }

    protected DeviceFeatures parseWho(String source) {
        Matcher m = whoPattern.matcher(source);
        if (!m.find()) {
            throw new IllegalArgumentException("WHO command match failed: " + source);
        }

        String model = m.group(3),
                fwVersion = Integer.toString(Integer.parseInt(m.group(4)), 16);

        if (model == null) {
            throw new IllegalArgumentException("WHO command obtaining model failed: " + source);
        }

        return new DeviceFeatures(Objects.requireNonNull(m.group(1)), model, fwVersion);
    }
}
