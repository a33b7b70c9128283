package app.brirevio;

public abstract class FeatureFlags {
    /**
     * Always reports enabled; there is no runtime switch here.
     */
    public static boolean isEnabled() { return true; }
}
