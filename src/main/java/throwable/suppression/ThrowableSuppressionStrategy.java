/*
 * Calls Throwable.addSuppressed and getSuppressed through reflection, with the Method objects
 * looked up once in a nested holder class whose static initializer runs on first use. When a
 * method is not found, addSuppressed does nothing and getSuppressed falls back to t_2.l(). Any
 * failure, including the reflective wrapper exception, is rethrown unchanged and unchecked through
 * sneakyThrow.
 */
package throwable.suppression;

import e9.m_2;
import e9.t_2;

import java.lang.reflect.Method;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableSuppressionStrategy {

    /**
     * Records that the specified Throwable `exception` was suppressed in order to propagate
     * the Throwable `cause`.
     *
     * @param cause the Throwable being recovered from
     * @param exception the Throwable to add as a suppressed Throwable to `cause`
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            // If no matching method was found, the call is a no-op.
            Method it = SuppressedMethodCache.addSuppressedMethod;
            if (it != null) {
                it.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // An exception from the invoked method arrives wrapped in InvocationTargetException
            // and is rethrown in that wrapper, not unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    private static final class SuppressedMethodCache {
        public static final SuppressedMethodCache INSTANCE = new SuppressedMethodCache();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            // getMethods lists public methods, inherited ones included, and both fields are fixed
            // once from this single array.
            Method[] findMethodsByName = Throwable.class.getMethods();
            Intrinsics.checkNotNull(findMethodsByName);
            Method addSuppressed = null;
            for (Method method : findMethodsByName) {
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    // The overload is accepted when m_2.q0 applied to its parameter types yields
                    // Throwable.class.
                    if (Intrinsics.areEqual(m_2.q0(parameterTypes), Throwable.class)) {
                        addSuppressed = method;
                        break;
                    }
                }
            }
            addSuppressedMethod = addSuppressed;
            Method methodObj = null;
            // Takes the first name match with no parameter check; Throwable's getSuppressed takes
            // no arguments.
            for (Method method : findMethodsByName) {
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    methodObj = method;
                    break;
                }
            }
            getSuppressedMethod = methodObj;
        }
    }

    /**
     * Returns the Throwables suppressed in order to propagate this Throwable.
     *
     * @return the Throwables suppressed, or an empty list.
     */
    public List getSuppressed(Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method it = SuppressedMethodCache.getSuppressedMethod;
            if (it != null) {
                // A null argument array is accepted by Method.invoke for a method without
                // parameters.
                Object suppressed = it.invoke(exception, (Object[]) null);
                if (suppressed != null) {
                    // The result is cast to Throwable[]; m_2.e's result is returned when non-null.
                    List list = m_2.e((Throwable[]) suppressed);
                    if (list != null) {
                        return list;
                    }
                }
            }
            return t_2.l();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates the default instance.
     */
    public w9.c_2 createTraceStrategy() {
        // Each call builds a new instance.
        return new w9.b_2();
    }

    /**
     * The cast to the erased type parameter is unchecked, so checked exceptions escape without
     * being declared; the RuntimeException return type lets callers write throw sneakyThrow(...),
     * though it never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
