package app.firmware;

/**
 * Always reports enabled; no runtime condition is checked.
 */
public abstract class UpdateFeatureFlags { public static boolean isEnabled() { return true; } }
