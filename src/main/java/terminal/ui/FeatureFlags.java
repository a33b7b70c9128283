package terminal.ui;

/**
 * Feature flag.
 */
public abstract class FeatureFlags {

    /**
     * Returns whether the feature is enabled.
     *
     * @return always {@code true}.
     */
    public static boolean isEnabled() {
        // Returns a constant, so callers never see the feature disabled.
        return true;
    }


}
