/*
 * Builds the sd command and turns the device's reply into ArchiveParameters, in one of two modes
 * fixed by the constructor. The parameterized constructor writes the six values into the command
 * string and sets prepared. In that mode, transform only checks a short acknowledgement and
 * returns the stored parameters. The no-argument constructor sends a plain sd and parses the six
 * numbers out of the reply with the regular expression.
 */
package app.device.answer;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.command2.StringCommand;

/**
 * Archive parameters answer.
 */
public class ArchiveParametersAnswer extends StringCommand {
    /**
     * Assigned only by the parameterized constructor and read only in prepared mode.
     */
    private ArchiveParameters parameters;

    /**
     * Decides both whether the command string ends with a comma and which acknowledgement prepared
     * mode accepts.
     */
    private boolean trailingComma;

    private final Pattern pattern;

    private final boolean prepared;

    @Override
    protected Object transform(Object preparedAnswerData) {
        return parseParameters((String) preparedAnswerData);
    }

    protected ArchiveParameters parseParameters(String preparedAnswerData) {
        if (prepared) {
            if (trailingComma) {
                // With a trailing comma, the reply must be a bare number equal to the record
                // period once whitespace is trimmed. A non-numeric reply makes parseInt throw
                // NumberFormatException, which is itself an IllegalArgumentException.
                int parsed = Integer.parseInt(preparedAnswerData.trim());
                if (parsed != parameters.getRecordPeriod()) {
                    throw new IllegalArgumentException("Incorrect sd answer 1:" + preparedAnswerData);
                }
            }
            else {
                // Without the comma, the reply must be exactly sd.
                if (!preparedAnswerData.equals("sd")) {
                    throw new IllegalArgumentException("Incorrect sd answer 2:" + preparedAnswerData);
                }
            }
            return parameters;
        }
        else {
            // lookingAt anchors the match at the start but ignores trailing text. For example, sd
            // 60,300,30,-10,80,20 yields a record period of 60, an alarm period of 300,
            // temperature thresholds of 30 and -10, and humidity thresholds of 80 and 20.
            Matcher matcher = pattern.matcher(preparedAnswerData);
            if (!matcher.lookingAt())
                throw new IllegalArgumentException("Incorrect sd answer 3:" + preparedAnswerData);

            String group1 = matcher.group(1);
            if (group1 == null || group1.isEmpty())
                throw new IllegalArgumentException("Incorrect sd answer 4:" + preparedAnswerData);

            String group2 = matcher.group(2);
            if (group2 == null || group2.isEmpty())
                throw new IllegalArgumentException("Incorrect sd answer 5:" + preparedAnswerData);

            String group3 = matcher.group(3);
            if (group3 == null || group3.isEmpty())
                throw new IllegalArgumentException("Incorrect sd answer 6:" + preparedAnswerData);

            String group4 = matcher.group(4);
            if (group4 == null || group4.isEmpty())
                throw new IllegalArgumentException("Incorrect sd answer 7:" + preparedAnswerData);

            String group5 = matcher.group(5);
            if (group5 == null || group5.isEmpty())
                throw new IllegalArgumentException("Incorrect sd answer 8:" + preparedAnswerData);

            String group6 = matcher.group(6);
            if (group6 == null || group6.isEmpty())
                throw new IllegalArgumentException("Incorrect sd answer 9:" + preparedAnswerData);

            // A digit run too long for an int makes parseInt throw NumberFormatException.
            return new ArchiveParameters(
                    Integer.parseInt(group1),
                    Integer.parseInt(group2),
                    Integer.parseInt(group3),
                    Integer.parseInt(group4),
                    Integer.parseInt(group5),
                    Integer.parseInt(group6));
        }
    }

    /**
     * Use to set archive parameters.
     * @param parameters the parameters to set
     * @param trailingComma whether to append trailing comma to the command string.
     */
    public ArchiveParametersAnswer(ArchiveParameters parameters, boolean trailingComma) {
        this.trailingComma = trailingComma;
        // Locale.ENGLISH keeps the digits and the minus sign in ASCII whatever the default locale
        // is. For parameters 60,300,30,-10,80,20 the command becomes sd 60,300,30,-10,80,20, with
        // a comma appended when trailingComma is set.
        String pattern = String.format(Locale.ENGLISH, "%s %d,%d,%d,%d,%d,%d",
                "sd",
                parameters.getRecordPeriod(),
                parameters.getAlarmRecordPeriod(),
                parameters.getTemperatureHighThreshold(),
                parameters.getTemperatureLowThreshold(),
                parameters.getHumidityHighThreshold(),
                parameters.getHumidityLowThreshold());
        if (trailingComma) {
            pattern = pattern + ",";
        }
        setCommandString(pattern);

        // The temperature groups allow a leading minus sign, and the other four allow digits only.
        this.pattern = Pattern.compile("sd\\s+(\\d+),(\\d+),(-?\\d+),(-?\\d+),(\\d+),(\\d+)");
        prepared = true;
        this.parameters = parameters;
    }

    public ArchiveParametersAnswer() {
        super("sd");

        this.pattern = Pattern.compile("sd\\s+(\\d+),(\\d+),(-?\\d+),(-?\\d+),(\\d+),(\\d+)");
        prepared = false;
    }
}
