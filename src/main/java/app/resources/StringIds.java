package app.resources;

/**
 * Resource identifiers.
 */
public abstract class StringIds {
    /**
     * These compile-time constants are inlined into callers, so after a value change they must be
     * recompiled.
     */
    public static final int stringTitle = 2131623938;
    public static final int stringMessage = 2131623940;
}
