/*
 * Singleton RxJava predicate that keeps ConnectionData items on channel 0; ConnectionRouter
 * exposes these as its empty events.
 */
package ble.connection;

import kotlin.jvm.internal.Intrinsics;

final class EmptyDataFilter implements io.reactivex.rxjava3.functions.Predicate {
    public static final EmptyDataFilter EMPTY_FILTER = new EmptyDataFilter();

    public final boolean isEmpty(ConnectionData it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The event type is not checked, so SENT and RECEIVED items on channel 0 both pass.
        return it.getChannel() == 0;
    }

    @Override
    public boolean test(Object p0) {
        return isEmpty((ConnectionData) p0);
    }
}
