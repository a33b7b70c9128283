/*
 * Holds SupportViewModel's fully qualified class name in a public, non-final static string.
 */
package app.support;

public abstract class ViewModelKeys {

    public static String className = "app.support.SupportViewModel";
}
