/*
 * Immutable holder for the story, event and sequence numbers of a parsed INFALSE answer; its only
 * output is toString, formatted as FalseAnswer(story=..., event=..., sequence=...).
 */
package app.challenge;

/**
 * The parsed INFALSE answer.
 */
public final class FalseAnswer {
    private final int story;
    private final int event;
    private final int sequence;

    public FalseAnswer(int story, int event, int sequence) {
        this.story = story;
        this.event = event;
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "FalseAnswer(" + "story=" + story + ", " + "event=" + event + ", " + "sequence=" + sequence + ")";
    }
}
