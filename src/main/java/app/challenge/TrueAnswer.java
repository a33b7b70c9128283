/*
 * Immutable holder for the story, event and sequence numbers of a parsed INTRUE answer; its only
 * output is toString, formatted as TrueAnswer(story=..., event=..., sequence=...).
 */
package app.challenge;

/**
 * The parsed INTRUE answer.
 */
public final class TrueAnswer {
    private final int story;
    private final int event;
    private final int sequence;

    public TrueAnswer(int story, int event, int sequence) {
        this.story = story;
        this.event = event;
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "TrueAnswer(" + "story=" + story + ", " + "event=" + event + ", " + "sequence=" + sequence + ")";
    }
}
