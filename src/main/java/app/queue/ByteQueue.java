package app.queue;

import disposable.Disposable;

/**
 * Implementations must provide both the IndexedQueue and Disposable methods.
 */
public interface ByteQueue extends IndexedQueue, Disposable {
}
