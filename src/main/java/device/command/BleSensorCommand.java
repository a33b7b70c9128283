/*
 * Sends BLESENSOR and returns up to five values cut from the reply at each ")".
 */
package device.command;

import app.command2.TimedCommand;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BLESENSOR command
 */
public class BleSensorCommand extends TimedCommand {
    private final Pattern valuePattern = Pattern.compile(": (\\w*?),");

    public BleSensorCommand(String args) {
        super("BLESENSOR " + args);
    }

    public BleSensorCommand() {
        super("BLESENSOR");
    }

    @Override
    protected Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String args) {
        // The override calls the same parseAnswer the inherited transform would, so the copy
        // differs only in sending args.
        return new BleSensorCommand(args) {
            @Override
            protected Object transform(Object answerData) {
                return super.parseAnswer((String) answerData);
            }
        };
    }

    protected String[] parseAnswer(String preparedAnswerData) {
        // Fixed at five slots: slots the reply never reaches stay null, and more than five pieces
        // after the first run past the array.
        final String[] results = new String[5];
        String[] params = preparedAnswerData.split("\\)");
        for (int i = 1; i < params.length; i++) {
            Matcher matcher = valuePattern.matcher(params[i]);
            // Takes the word characters after ": " up to a comma, e.g. ": 12," gives "12"; a piece
            // without that shape stores "".
            results[i - 1] = matcher.find() ? matcher.group(1) : "";
        }
        return results;
    }
}
