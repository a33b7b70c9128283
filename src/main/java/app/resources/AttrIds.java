package app.resources;

/**
 * Resource identifier.
 */
public abstract class AttrIds {
    /**
     * This compile-time constant is inlined into callers, so after a value change they must be
     * recompiled.
     */
    public static final int styleMain = 2130772018;
}
