/*
 * Sends cb followed by a number. The only constructor sets bareMode, so transform maps a reply of
 * exactly cb to 0 and anything else to -3.
 */
package app.device.answer;

import app.command2.StringCommand;

public class IntegerAnswer extends StringCommand {
    private final boolean bareMode;

    @Override
    protected Object transform(Object preparedAnswerData) {
        return parseInteger((String) preparedAnswerData);
    }

    protected Integer parseInteger(String preparedAnswerData) {
        if (bareMode) {
            return preparedAnswerData.equals("cb") ? 0 : -3;
        }
        else {
            // Splits on single spaces. Exactly two parts parse the second one, so cb 7 gives 7;
            // any other count gives 255.
            String[] parts = preparedAnswerData.split(" ");
            if (parts.length != 2)
                return 255;
            else
                return Integer.parseInt(parts[1]);
        }
    }

    public IntegerAnswer(int value) {
        super("cb " + value);
        this.bareMode = true;
    }
}
