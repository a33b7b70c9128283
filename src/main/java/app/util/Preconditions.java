/*
 * Static checks that throw on a null argument or a false condition and otherwise return the
 * argument, so they can be used inline.
 */
package app.util;

public abstract class Preconditions {
    public static Object requireNonNull(Object obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static Object requireNonNull(Object obj, String msg) {
        if (obj == null) {
            throw new NullPointerException(msg);
        }
        return obj;
    }

    /**
     * The message is formatted with String.format only when the check fails.
     */
    public static void checkState(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression)
            throw new IllegalStateException(String.format(errorMessageTemplate, errorMessageArgs));
    }

}
