/*
 * Sends ADM20 and turns the reply into an Adm20Response. transform casts the answer to a String,
 * and parseAnswer matches it against one anchored pattern, throwing IllegalArgumentException when
 * the reply does not fit.
 */
package device.command;

import app.command2.TimedCommand;
import static java.util.Objects.requireNonNull;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ADM20 command
 */
public class Adm20Command extends TimedCommand {
    /**
     * The whole reply must be "ADM20 " plus two digit runs split by a comma, e.g. "ADM20 12,34"
     * yields 12 and 34; an empty run still matches but then fails in parseInt.
     */
    private final Pattern answerPattern = Pattern.compile("^ADM20 (\\d*?),(\\d*?)$");

    public Adm20Command() {
        super("ADM20");
    }

    @Override
    protected Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String args) {
        return new Adm20Command();
    }

    protected Adm20Response parseAnswer(String preparedAnswerData) {
        Matcher matcher = answerPattern.matcher(preparedAnswerData);
        if (matcher.find()) {
            int first = Integer.parseInt(requireNonNull(matcher.group(1)));
            int second = Integer.parseInt(requireNonNull(matcher.group(2)));
            return new Adm20Response(first, second);
        } else {
            throw new IllegalArgumentException("Unexpected ADM20 answer: " + preparedAnswerData);
        }
    }

}
