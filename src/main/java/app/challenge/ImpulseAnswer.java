/*
 * Immutable pair of integers from a parsed IMPULSE answer; the values are exposed only through
 * toString, as ImpulseAnswer(first=..., second=...).
 */
package app.challenge;

/**
 * The parsed IMPULSE answer.
 */
public final class ImpulseAnswer {
    private final int first;
    private final int second;

    public ImpulseAnswer(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "ImpulseAnswer(" + "first=" + first + ", " + "second=" + second + ")";
    }
}
