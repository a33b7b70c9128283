package app.diagnostics;

/**
 * Value parsed from the EDCRASH reply: its two integers in reply order.
 */
public final class CrashAnswer {
    private final int first;
    private final int second;

    public CrashAnswer(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
