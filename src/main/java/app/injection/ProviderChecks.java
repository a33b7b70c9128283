package app.injection;

/** Null checks used by the injection code. */
public abstract class ProviderChecks {
    /**
     * Throws IllegalStateException naming the class when component is null; otherwise returns
     * normally.
     */
    public static void checkInjected(Object component, Class componentClass) {
        if (component == null) {
            throw new IllegalStateException(componentClass.getCanonicalName() + " must be set");
        }
    }

    /**
     * Checks that the given instance is non-null and returns it if so.
     *
     * @throws NullPointerException if {@code object} is null
     */
    public static Object requireInstance(Object object) {
        // Thrown with no message, unlike the other checks in this class.
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /** Checks that the given object is non-null and returns it if so. */
    public static Object checkProvidesNonNull(Object object) {
        if (object == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return object;
    }
}
