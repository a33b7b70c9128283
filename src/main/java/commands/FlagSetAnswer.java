/*
 * Immutable pair built by FlaggedCommand.parseParams; it has no getters, so only toString exposes
 * the values.
 */
package commands;

/**
 * The two values of a FLAGSET answer.
 */
public final class FlagSetAnswer {
    private final boolean first;
    private final boolean second;

    public FlagSetAnswer(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "FlagSetAnswer(first=" + first + ", second=" + second + ")";
    }
}
