/*
 * Joins index-aware queue operations with RxJava disposal in one type.
 */
package app.queue;

import io.reactivex.rxjava3.disposables.Disposable;

public interface ByteQueue extends IndexedQueue, Disposable {
}
