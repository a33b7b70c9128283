package ble.connection;

import s9.t_2;

/**
 * Matches channel 0 for any event type, so SENT events on channel 0 pass too.
 */
final class EmptyDataFilter implements N8.j_2 {
    public static final EmptyDataFilter EMPTY_FILTER = new EmptyDataFilter();

    public final boolean isEmpty(ConnectionData it) {
        t_2.e(it, "it");
        return it.getChannel() == 0;
    }

    @Override
    public boolean test(Object p0) {
        return isEmpty((ConnectionData) p0);
    }
}
