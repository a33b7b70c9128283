/*
 * Abstract holder exposing one public, non-final static string tag.
 */
package app.brirevio;

public abstract class AppTags {
    public static String tag = "app.brirevio.CatchViewModel";
}
