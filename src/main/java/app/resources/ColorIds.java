/*
 * Holds fixed integer identifiers for four color resources as compile-time constants for other
 * code to read.
 */
package app.resources;

/**
 * Resource identifiers.
 */
public abstract class ColorIds {
    public static final int colorPrimary = 2131099678;
    public static final int colorOnSurface = 2131099712;
    public static final int colorAccent = 2131099716;
    public static final int colorBackground = 2131099721;
}
