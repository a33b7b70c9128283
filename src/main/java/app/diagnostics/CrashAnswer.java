/*
 * Holds the two EDCRASH values unchanged; toString is their only reader, e.g. "CrashAnswer(3, 7)".
 */
package app.diagnostics;

/**
 * The EDCRASH answer: its two values as the device sends them.
 */
public final class CrashAnswer {
    private final int first;
    private final int second;

    public CrashAnswer(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "CrashAnswer(" + first + ", " + second + ")";
    }
}
