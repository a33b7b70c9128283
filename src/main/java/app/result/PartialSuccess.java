/*
 * Success that also carries a non-null error, so a caller receives a value together with what went
 * wrong.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

public final class PartialSuccess extends Success {
    private final Throwable error;

    public final Throwable getError() {
        return this.error;
    }

    public PartialSuccess(Throwable error, Object value) {
        super(value);
        Intrinsics.checkNotNullParameter(error, "error");
        this.error = error;
    }
}
