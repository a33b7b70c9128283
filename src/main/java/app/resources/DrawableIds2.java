/*
 * Holds one fixed integer identifier for a drawable resource as a compile-time constant.
 */
package app.resources;

/**
 * Resource identifier.
 */
public abstract class DrawableIds2 {
    public static final int drawableMain = 2130969019;
}
