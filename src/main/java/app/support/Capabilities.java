/*
 * Reports support as a constant true; isSupported checks no condition.
 */
package app.support;

public abstract class Capabilities {

    public static boolean isSupported() { return true; }
}
