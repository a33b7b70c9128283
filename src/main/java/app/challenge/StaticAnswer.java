/*
 * Immutable event and sequence numbers of a parsed INSTATIC answer; the values are exposed only
 * through toString, as StaticAnswer(event=..., sequence=...).
 */
package app.challenge;

/**
 * The parsed INSTATIC answer.
 */
public final class StaticAnswer {
    private final int event;
    private final int sequence;

    public StaticAnswer(int event, int sequence) {
        this.event = event;
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "StaticAnswer(" + "event=" + event + ", " + "sequence=" + sequence + ")";
    }
}
