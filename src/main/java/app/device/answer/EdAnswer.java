/*
 * Sends the ed command and accepts only a reply exactly equal to ed, which yields true. Any other
 * reply throws IllegalArgumentException, so a result never carries false.
 */
package app.device.answer;

import app.command2.StringCommand;

/**
 * Answer for the <code>ed</code> command.
 */
public class EdAnswer extends StringCommand {
    @Override
    protected Object transform(Object preparedAnswerData) {
        return validatePrefix((String) preparedAnswerData);
    }

    protected Boolean validatePrefix(String preparedAnswerData) {
        if (!preparedAnswerData.equals("ed"))
            throw new IllegalArgumentException("Incorrect ed answer prefix:" + preparedAnswerData);

        return true;
    }

    public EdAnswer() {
        super("ed");
    }
}
