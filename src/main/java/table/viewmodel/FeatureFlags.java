/*
 * Provides one flag check that always reports enabled.
 */
package table.viewmodel;

public abstract class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
