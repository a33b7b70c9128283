/*
 * Wraps the function bit mask as an immutable value: withFunction returns a new instance, and
 * equality and hashing use the mask alone.
 */
package app.functions;

/**
 * The device function flags ("dm" answer, "rs" key 12): bit n set means function n is enabled.
 */
public final class DeviceFunctions {
    private final int value;

    public DeviceFunctions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isEnabled(int function) {
        // With value 5 (binary 101) functions 0 and 2 are on and 1 is off; Java masks the shift
        // count to five bits, so function 32 tests bit 0.
        return (value & (1 << function)) != 0;
    }

    /**
     * A copy with the given function switched on or off; the period belongs to the settings and
     * does not change the flags.
     */
    public DeviceFunctions withFunction(int function, int period, boolean enabled) {
        int mask = 1 << function;
        // From value 5, switching on function 1 gives 7 and switching off function 0 gives 4; the
        // original object keeps 5.
        return new DeviceFunctions(enabled ? (value | mask) : (value & ~mask));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DeviceFunctions && ((DeviceFunctions) other).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "DeviceFunctions(value=" + value + ")";
    }
}
