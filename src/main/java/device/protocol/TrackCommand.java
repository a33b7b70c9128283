/*
 * Queries or selects a track with TRACK and parses either of two reply layouts into a TrackAnswer.
 * A reply containing a header "TRACK a,b,c;" yields speed, distance and acceleration, followed by
 * up to three angle,bias pairs, each following a ')'. Any other reply is read as a comma list
 * after the first space, with angles and biases left at zero.
 */
package device.protocol;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.command2.TimedCommand;

/**
 * TRACK task
 */
public class TrackCommand extends TimedCommand {
    private final Pattern trackHeaderPattern;
    private final Pattern pairPattern;

    private final String commandText;

    /**
     * Stays 0 when the no-argument constructor is used; it is only passed on to copies made by
     * withCommand.
     */
    private int trackIndex;

    /**
     * task TRACK without param (ask command for current params)
     */
    public TrackCommand() {
        super("TRACK");
        trackHeaderPattern = Pattern.compile("TRACK (\\d*?),(\\d*?),(\\d*?);.*?");
        pairPattern = Pattern.compile("(\\d+?),(\\d+?);");
        commandText = "TRACK";
    }

    /**
     * task TRACK with param
     */
    public TrackCommand(int trackIndex) {
        super("TRACK " + trackIndex);
        trackHeaderPattern = Pattern.compile("TRACK (\\d*?),(\\d*?),(\\d*?);.*?");
        pairPattern = Pattern.compile("(\\d+?),(\\d+?);");


        commandText = "TRACK " + trackIndex;
        this.trackIndex = trackIndex;
    }

    /**
     * Used by withCommand to send arbitrary parameter text while keeping this command's track
     * index.
     */
    private TrackCommand(String params, int trackIndex) {
        super("TRACK " + params);
        trackHeaderPattern = Pattern.compile("TRACK (\\d*?),(\\d*?),(\\d*?);.*?");
        pairPattern = Pattern.compile("(\\d+?),(\\d+?);");
        commandText = "TRACK " + params;
        this.trackIndex = trackIndex;
    }

    @Override
    protected Object transform(Object answer) {
        return parseTrack((String) answer);
    }

    @Override
    public TimedCommand withCommand(String s) {
        // The copy carries the given text as its parameters and parses replies with the same
        // parseTrack.
        return new TrackCommand(s, trackIndex) {
            @Override
            protected Object transform(Object answer) {
                return super.parseTrack((String) answer);
            }
        };
    }

    protected TrackAnswer parseTrack(String answer) {
        int minSpeed;
        int distance;
        int acceleration;

        // The pattern is unanchored and its groups may be empty; an empty group, as in "TRACK
        // ,1,2;", makes parseInt throw NumberFormatException.
        Matcher headerMatcher = trackHeaderPattern.matcher(answer);
        if (headerMatcher.find()) {
            minSpeed = Integer.parseInt(headerMatcher.group(1));
            distance = Integer.parseInt(headerMatcher.group(2));
            acceleration = Integer.parseInt(headerMatcher.group(3));

            final int[] angles = new int[3];
            final int[] biases = new int[3];

            // Piece i after splitting on ')' fills slot i-1, and pieces without a pair leave
            // zeros. Example: "TRACK 5,100,2;)10,3;)20,4;" gives angles [10,20,0] and biases
            // [3,4,0].
            String[] angleSlices = answer.split("\\)");
            for (int i = 1; i < angleSlices.length; ++i) {
                Matcher matcher = pairPattern.matcher(angleSlices[i]);
                if (!matcher.find())
                    continue;
                int angle = Integer.parseInt(matcher.group(1));
                int bias = Integer.parseInt(matcher.group(2));
                angles[i - 1] = angle;
                biases[i - 1] = bias;
            }

            return new TrackAnswer(minSpeed, distance, acceleration, angles, biases);
        } else {
            // Example: "TRACK 5,7,100,2" gives minSpeed 5, distance 100 and acceleration 2. Fewer
            // than two space tokens or fewer than four values throws IllegalArgumentException, and
            // extra values are ignored.
            String[] splittedAnswer = answer.split(" ");

            if (splittedAnswer.length < 2) {
                throw new IllegalArgumentException(
                        "Track command error, invalid answer: " + answer);
            }

            // minSpeed, [initSpeed], [distance], [acceleration]
            String[] splitAnswer = splittedAnswer[1].split(",");

            if (splitAnswer.length < 4) {
                throw new IllegalArgumentException(
                        "Track command error, invalid answer: " + answer);
            }

            minSpeed = Integer.parseInt(splitAnswer[0]);
            int initSpeed = Integer.parseInt(splitAnswer[1]);
            distance = Integer.parseInt(splitAnswer[2]);
            acceleration = Integer.parseInt(splitAnswer[3]);

            int[] angles = {0, 0, 0};
            int[] biases = {0, 0, 0};

            return new TrackAnswer(minSpeed, distance, acceleration, angles, biases);
        }
    }
}
