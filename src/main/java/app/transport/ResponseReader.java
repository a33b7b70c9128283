/*
 * Decodes each received buffer into an ASCII string and, while capturing is on, appends each
 * string to a queue as an answer LogEntry. The mapping, including the capture, is lazy, so it runs
 * per buffer only while the stream is subscribed. start and stop both turn capturing off, and stop
 * also empties the queue, so capturing resumes only after setCapturing(true).
 */
package app.transport;

import io.reactivex.rxjava3.core.Observable;

import ble.connection.MessageChannel;

import app.logging.LogEntry;

import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Maps the adapter's received buffers to ASCII strings (skipping the first byte)
 * and keeps them in a queue while capturing is enabled.
 */
public final class ResponseReader implements Lifecycle {
    private final Observable<String> stream;
    private final Queue<LogEntry> captured = new ConcurrentLinkedQueue<>();

    private boolean capturing;

    public boolean isCapturing() {
        return capturing;
    }

    public void setCapturing(boolean capturing) {
        this.capturing = capturing;
    }

    public Queue<LogEntry> getCaptured() {
        return captured;
    }
    public ResponseReader(MessageChannel adapterControl) {
        stream = adapterControl.getReceivedDataBuffers().map(it->{
            // Example: with arrayOffset 0 and 6 remaining bytes, array bytes 1 to 5 become a
            // 5-character string.
            String string = new String(it.array(), it.arrayOffset() + 1, it.remaining() - 1, StandardCharsets.US_ASCII);

            if (isCapturing()) getCaptured().add(new LogEntry(string, false));

            return string;
        });
    }

    @Override
    public void start() {
        setCapturing(false);
    }

    @Override
    public void stop() {
        setCapturing(false);
        getCaptured().clear();
    }
}
