/*
 * Outcome holding the error that ended an operation. A null error is rejected at construction, so
 * getError never returns null.
 */
package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class Failure<T> extends Outcome<T> {
    private final Throwable error;

    public final Throwable getError() {
        return this.error;
    }

    public Failure(Throwable error) {
        super((DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(error, "error");
        this.error = error;
    }
}
