/*
 * Holds one fixed integer identifier for a dimension resource as a compile-time constant.
 */
package app.resources;

/**
 * Resource identifier.
 */
public abstract class DimenIds {
    public static final int dimenMargin = 2132148229;
}
