/*
 * Sends an "INTRUE <value>" timed command and parses its reply into a TrueAnswer of story, event
 * and sequence. transform and the anonymous subclass from withCommand both route the prepared
 * reply through parseAnswer. parseAnswer splits the text after the first space at commas.
 */
package app.challenge;

import app.command2.TimedCommand;

public class InTrueChallenge extends TimedCommand {
    private final int value;

    public InTrueChallenge(int value) {
        super("INTRUE " + value);
        this.value = value;
    }

    @Override
    protected Object transform(Object prepared) {
        return parseAnswer((String)prepared);
    }

    @Override
    public TimedCommand withCommand(String pattern) {
        return new InTrueChallenge(value) {
            @Override
            protected Object transform(Object prepared) {
                return super.parseAnswer((String)prepared);
            }
        };
    }

    protected TrueAnswer parseAnswer(String preparedAnswerData) {
        // Taking index 1 needs a space in the reply, otherwise an index exception is thrown.
        // "INTRUE 5,6,7" gives 5, 6 and 7.
        String[] params = preparedAnswerData.split(" ")[1].split(",");
        int story = 0;
        int event = 0;
        int sequence = 0;
        // If the reply does not have exactly three fields, all three values stay zero. A bad
        // number stops parsing, so "5,6,z" yields 5, 6, 0.
        if(params.length == 3) {
            try {
                story = Integer.parseInt(params[0]);
                event = Integer.parseInt(params[1]);
                sequence = Integer.parseInt(params[2]);
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return new TrueAnswer(story, event, sequence);
    }
}
