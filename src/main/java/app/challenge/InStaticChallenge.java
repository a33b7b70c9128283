/*
 * Sends an INSTATIC timed command, with or without a suffix, and parses its reply into a
 * StaticAnswer holding event and sequence. Both transform and the withCommand variant pass the
 * prepared reply to parseAnswer.
 */
package app.challenge;

import app.command2.TimedCommand;

public class InStaticChallenge extends TimedCommand {
    public InStaticChallenge() {
        super("INSTATIC");
    }

    public InStaticChallenge(String suffix) {
        super("INSTATIC " + suffix);
    }

    @Override
    protected Object transform(Object prepared) {
        return parseAnswer((String)prepared);
    }

    @Override
    public TimedCommand withCommand(String pattern) {
        return new InStaticChallenge(pattern) {
            @Override
            protected Object transform(Object prepared) {
                return super.parseAnswer((String)prepared);
            }
        };
    }

    protected StaticAnswer parseAnswer(String preparedAnswerData) {
        // If a field is not numeric, the event falls back to 0xff. For "INSTATIC 4,9" the result
        // is event 4 and sequence 9.
        int event = 0xff;
        int sequence = 0;
        String[] fields = preparedAnswerData.split(" ");
        try {
            String[] params = fields[1].split(",");
            event = Integer.parseInt(params[0]);
            sequence = Integer.parseInt(params[1]);
        } catch(NumberFormatException e) {
            e.printStackTrace();
            event = 0xff;
        }
        return new StaticAnswer(event, sequence);
    }
}
