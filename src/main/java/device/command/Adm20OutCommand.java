/*
 * Sends ADM20OUT and parses the reply into an Adm20OutResponse; transform passes the String answer
 * to parseAnswer, which throws IllegalArgumentException on any reply the pattern rejects.
 */
package device.command;

import app.command2.TimedCommand;
import static java.util.Objects.requireNonNull;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ADM20OUT command
 */
public class Adm20OutCommand extends TimedCommand {
    /**
     * The "$" anchor holds the second value to exactly one digit: "ADM20OUT 7,1" yields 7 and 1,
     * while "ADM20OUT 7,10" does not match.
     */
    private final Pattern answerPattern = Pattern.compile("^ADM20OUT (\\d*?),(\\d)$");

    public Adm20OutCommand() {
        super("ADM20OUT");
    }

    @Override
    protected Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String args) {
        // Arguments are ignored, so the copy always sends plain ADM20OUT.
        return new Adm20OutCommand();
    }

    protected Adm20OutResponse parseAnswer(String preparedAnswerData) {
        Matcher matcher = answerPattern.matcher(preparedAnswerData);
        if (matcher.find()) {
            int first = Integer.parseInt(requireNonNull(matcher.group(1)));
            int second = Integer.parseInt(requireNonNull(matcher.group(2)));
            return new Adm20OutResponse(first, second);
        } else {
            throw new IllegalArgumentException("Unexpected ADM20OUT answer: " + preparedAnswerData);
        }
    }

}
