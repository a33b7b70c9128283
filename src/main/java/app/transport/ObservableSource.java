/*
 * Contract for a startable, stoppable source that pushes received byte buffers to registered
 * listeners.
 */
package app.transport;

import app.data.ByteBufferListener;

public interface ObservableSource extends Lifecycle {
    void addObserver(ByteBufferListener observer);
    void removeObserver(ByteBufferListener observer);
    void start();
    void stop();
}
