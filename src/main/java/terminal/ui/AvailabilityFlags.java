package terminal.ui;

/**
 * Availability flag.
 */
public abstract class AvailabilityFlags {

    /**
     * Returns whether the feature is available.
     *
     * @return always {@code true}.
     */
    public static boolean isEnabled() {
        // Returns a constant, so callers never see the feature disabled.
        return true;
    } // isEnabled
}
