/*
 * Extends SimpleQueue with nextIndex, which takes and returns an int.
 */
package app.queue;

public interface IndexedQueue extends SimpleQueue {

    int nextIndex(int i);
}
