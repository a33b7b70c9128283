/*
 * Attaches one exception to another as suppressed, and lists a throwable's suppressed exceptions.
 * When the Android API level is at least 19, or cannot be read, it uses Throwable.addSuppressed
 * and getSuppressed; otherwise it defers to the parent's a and c. The level is read once, by
 * reflection, into a holder that both methods consult through isSdkAtLeast.
 */
package app.errors;

import java.lang.reflect.Field;
import java.util.List;

import s9.Intrinsics;

public abstract class SuppressAwareStrategy extends l9.a_2 {
    private static final class BuildInfo {
        private final Integer sdkInt;

        private BuildInfo() {
            Integer sdkInt;
            try {
                // Reflection lets this class load even where android.os.Build is absent. Any
                // failure, such as ClassNotFoundException, leaves sdkInt null.
                Class<?> buildVersionClass = Class.forName("android.os.Build$VERSION");
                Field sdkIntField = buildVersionClass.getField("SDK_INT");
                Object sdkIntValue = sdkIntField.get(null);
                // handle well only Integer representation
                sdkInt = (sdkIntValue instanceof Integer) ? (Integer) sdkIntValue : null;
            } catch (Throwable ignore) {
                // failed to get SDK_INT
                sdkInt = null;
            }
            // store only valid value greater than zero
            this.sdkInt = (sdkInt != null && sdkInt > 0) ? sdkInt : null;
        }

        /**
         * Created when BuildInfo is first initialized, which happens on the first isSdkAtLeast
         * call. The JVM runs that initialization once, so the lookup is not repeated.
         */
        private static final BuildInfo instance = new BuildInfo();
    }

    /**
     * Example: a level of 21 with minSdk 19 gives true, and 18 gives false. A null level gives
     * true, so an unknown platform takes the addSuppressed path.
     */
    private boolean isSdkAtLeast(int minSdk) {
        Integer sdkInt = BuildInfo.instance.sdkInt;
        // ignore SDK check if SDK_INT is not available
        return sdkInt == null || sdkInt >= minSdk;
    }

    @Override
    public void a( Throwable cause, Throwable exception) {
        Intrinsics.e(cause, "cause");
        Intrinsics.e(exception, "exception");
        if (isSdkAtLeast(19)) {
            // If exception is the same object as cause, addSuppressed throws
            // IllegalArgumentException.
            cause.addSuppressed(exception);
        } else {
            super.a(cause, exception);
        }
    }

    @Override
    public List<Throwable> c(Throwable exception) {
        Intrinsics.e(exception, "exception");
        if (isSdkAtLeast(19)) {
            Throwable[] throwables = exception.getSuppressed();
            Intrinsics.d(throwables, "getSuppressed(...)");
            // The array from getSuppressed is handed to e9.m_2.e to produce the returned list.
            return e9.m_2.e(throwables);
        } else {
            return super.c(exception);
        }
    }
}
