/*
 * Static identity function that returns its argument unchanged, usable as a method reference.
 */
package app.util;

public abstract class Identities {
    public static Object identity(Object input) {
        return input;
    }
}
