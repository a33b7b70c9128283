/*
 * Minimal queue contract whose poll may throw any Throwable.
 */
package app.queue;

public interface SimpleQueue {

    boolean offer(Object item);

    Object poll() throws Throwable;

    boolean isEmpty();

    void clear();
}
