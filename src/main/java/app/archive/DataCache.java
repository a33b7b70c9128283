/*
 * Declares a cache of RecordListener spans: add, remove, query by offset and length, remove by
 * key, release.
 */
package app.archive;

import java.util.NavigableSet;

public interface DataCache {

    void addSpan(RecordListener listener);
    void removeSpans(NavigableSet spans);
    void removeSpan(RecordListener listener);
    NavigableSet getCachedSpans(long offset, long length);
    void removeKey(String key);

    void release();
}
