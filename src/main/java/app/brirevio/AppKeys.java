/*
 * Abstract holder exposing a single public, non-final static string tag.
 */
package app.brirevio;

public abstract class AppKeys {
    public static String tag = "app.brirevio.CatchViewModel";
}
