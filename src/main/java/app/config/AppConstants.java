/*
 * Holds shared constants; the private constructor prevents instances.
 */
package app.config;

/**
 * Values the screens share.
 */
public final class AppConstants {
    /** The empty text a cleared field is set to. */
    public static final String EMPTY = "";

    private AppConstants() {
    }
}
