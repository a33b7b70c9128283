/*
 * Immutable holder for one int, readable through getValue and shown by toString.
 */
package device.protocol;

/**
 * The DEBUGINFO state: the value the device reports (or is sent).
 */
public final class DebugState {
    private final int value;

    public DebugState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DebugState(" + value + ")";
    }
}
