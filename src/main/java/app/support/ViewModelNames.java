/*
 * Holds the same SupportViewModel class name string as ViewModelKeys, also public and non-final.
 */
package app.support;

public abstract class ViewModelNames {

    public static String className = "app.support.SupportViewModel";
}
