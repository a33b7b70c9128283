/*
 * Immutable value holding a numeric error code together with the non-null throwable that caused
 * it; BaseConnection builds one whenever a state change carries a throwable.
 */
package ble.connection;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionError {

    private final int errorCode;
    private final Throwable exception;

    public ConnectionError(int errorCode, Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final Throwable getException() {
        return exception;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ConnectionError)) {
            return false;
        } else {
            ConnectionError error = (ConnectionError) obj;
            if (errorCode != error.errorCode) {
                return false;
            } else if (!Intrinsics.areEqual(exception, error.exception)) {
                return false;
            } else {
                return true;}
        }
    }

    @Override
    public int hashCode() {
        // Mixes the code and the throwable hash with multiplier 31.
        return Integer.hashCode(errorCode) * 31 + exception.hashCode();
    }

    @Override
    public String toString() {
        return "AppError(errorCode=" + errorCode + ", exception=" + exception + ")";
    }
}
