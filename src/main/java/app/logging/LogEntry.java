/*
 * Holds one exchanged line and its direction, both fixed.
 */
package app.logging;

/**
 * One line of a command exchange: the text and whether the app sent it (true) or the device
 * answered it (false).
 */
public final class LogEntry {
    private final String text;
    private final boolean outgoing;

    public LogEntry(String text, boolean outgoing) {
        this.text = text;
        this.outgoing = outgoing;
    }

    public String getText() {
        return text;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    @Override
    public String toString() {
        // The arrow shows direction: a sent "ov 5" prints as "-> ov 5", an answer starts with "<-
        // ".
        return (outgoing ? "-> " : "<- ") + text;
    }
}
