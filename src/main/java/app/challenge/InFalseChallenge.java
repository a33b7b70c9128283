/*
 * Sends an "INFALSE <value>" timed command and turns its reply into a FalseAnswer of three
 * integers: story, event and sequence. Both transform and the subclass built by withCommand pass
 * the prepared reply to parseAnswer. parseAnswer reads the comma-separated fields after the first
 * space.
 */
package app.challenge;

import app.command2.TimedCommand;

public class InFalseChallenge extends TimedCommand {
    private final int value;

    public InFalseChallenge(int value) {
        super("INFALSE " + value);
        this.value = value;
    }

    @Override
    protected Object transform(Object prepared) {
        return parseAnswer((String)prepared);
    }

    @Override
    public TimedCommand withCommand(String pattern) {
        return new InFalseChallenge(value) {
            @Override
            protected Object transform(Object prepared) {
                return super.parseAnswer((String)prepared);
            }
        };
    }

    protected FalseAnswer parseAnswer(String preparedAnswerData) {
        // The reply must contain a space, otherwise taking index 1 throws. For "INFALSE 1,2,3" the
        // fields are 1, 2 and 3.
        String[] params = preparedAnswerData.split(" ")[1].split(",");
        int story = 0;
        int event = 0;
        int sequence = 0;
        // Any field count other than three gives all zeros. A non-numeric field keeps the values
        // parsed before it, so "1,x,3" yields 1, 0, 0.
        if(params.length == 3) {
            try {
                story = Integer.parseInt(params[0]);
                event = Integer.parseInt(params[1]);
                sequence = Integer.parseInt(params[2]);
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return new FalseAnswer(story, event, sequence);
    }
}
