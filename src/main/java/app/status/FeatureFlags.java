/*
 * Reports a feature switch that always returns true.
 */
package app.status;

public abstract class FeatureFlags {
    public static boolean isEnabled() { return true; }
}
