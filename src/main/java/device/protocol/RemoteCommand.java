/*
 * Requests remote access with "REMOTE <minutes>" and returns the minute count the device confirms
 * in a reply of exactly "REMOTE started for N min".
 */
package device.protocol;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.command2.TimedCommand;

/**
 * Команда включения удалённого доступа
 */
public class RemoteCommand extends TimedCommand {
    private final Pattern startedPattern;

    /**
     * Включить удалённый доступ
     *
     * @param minutes время удалённого доступа
     */
    public RemoteCommand(int minutes) {
        super("REMOTE " + minutes);
        startedPattern = Pattern.compile("^REMOTE started for (\\d*?) min$");
    }

    @Override
    protected Object transform(Object answer) {
        return parseRemote((String) answer);
    }

    @Override
    public TimedCommand withCommand(String s) {
        // The argument is ignored and this same instance is returned, so the requested minutes
        // stay unchanged.
        return this;
    }

    protected Integer parseRemote(String answer) {
        Matcher matcher = startedPattern.matcher(answer);
        if (matcher.find()) {
            // Example: "REMOTE started for 30 min" returns 30. An empty count matches the pattern
            // but makes parseInt throw NumberFormatException.
            return Integer.parseInt(matcher.group(1));
        }

        throw new IllegalArgumentException("REMOTE command error, invalid answer: " + answer);
    }
}
