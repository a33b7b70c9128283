package ble.connection;

import s9.t_2;

/**
 * Keeps only RECEIVED events with a positive channel. Negative channels pass neither this filter
 * nor EmptyDataFilter.
 */
final class ReceivedDataFilter implements N8.j_2 {
    public static final ReceivedDataFilter RECEIVED_FILTER = new ReceivedDataFilter();

    public final boolean isReceivedNonEmpty(ConnectionData it) {
        t_2.e(it, "it");
        return it.getDataEvent() == DataEventType.RECEIVED && it.getChannel() > 0;
    }

    @Override
    public boolean test(Object p0) {
        return isReceivedNonEmpty((ConnectionData) p0);
    }
}
