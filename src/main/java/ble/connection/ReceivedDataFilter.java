/*
 * Singleton RxJava predicate that keeps only RECEIVED ConnectionData items on a positive channel;
 * ConnectionRouter applies it before mapping items to their buffers.
 */
package ble.connection;

import kotlin.jvm.internal.Intrinsics;

final class ReceivedDataFilter implements io.reactivex.rxjava3.functions.Predicate {
    public static final ReceivedDataFilter RECEIVED_FILTER = new ReceivedDataFilter();

    public final boolean isReceivedNonEmpty(ConnectionData it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Items on channel 0 or a negative channel are dropped, so channel-0 items reach only the
        // empty-event stream.
        return it.getDataEvent() == DataEventType.RECEIVED && it.getChannel() > 0;
    }

    @Override
    public boolean test(Object p0) {
        return isReceivedNonEmpty((ConnectionData) p0);
    }
}
