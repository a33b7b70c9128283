/*
 * Sends st with a status code and turns the reply into a Long. The only constructor sets
 * exactMatch, so a reply of exactly st gives 0 and anything else gives -3. The other branch would
 * take the digits after st: and whitespace, turning st:    3 into 3.
 */
package app.device.answer;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.command2.StringCommand;

/**
 * Example st:    3<br>
 */
public class StatusAnswer extends StringCommand {
    private final Pattern pattern;

    private final boolean exactMatch;

    @Override
    protected Object transform(Object preparedAnswerData) {
        return parseStatus((String) preparedAnswerData);
    }

    protected Long parseStatus(String preparedAnswerData) {
        if (exactMatch) {
            if (preparedAnswerData.equals("st")) {
                return 0L;
            }
        }
        else {
            Matcher matcher = pattern.matcher(preparedAnswerData);
            if (matcher.lookingAt()) {
                String group = matcher.group(1);
                if (group != null && !group.isEmpty()) {
                    return Long.parseLong(group);
                }
            }
        }
        // -3 is the result for every reply that fails whichever check the mode applies.
        return -3L;
    }

    public StatusAnswer(long statusCode) {
        super(String.format(Locale.ENGLISH,"%s %d", "st", statusCode));

        this.pattern = Pattern.compile("st:\\s+(\\d+)");
        this.exactMatch = true;
    }
}
