/*
 * Feature switch fixed on: isEnabled returns true on every call.
 */
package app.firmware;

public abstract class DebugFeatureFlags { public static boolean isEnabled() { return true; } }
