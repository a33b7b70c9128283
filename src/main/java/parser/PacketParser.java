/*
 * Splits bytes from a tracker input stream into ParsedPacket objects on an RxJava IO thread. parse
 * reads 1 KiB at a time; with framing on, bytes collect in pending until a terminator and then
 * leave as one packet, and with it off each read goes out whole. setEnabled and reset are called
 * from other threads while the loop runs, so enabled is volatile and pending is touched only under
 * this object's lock.
 */
package parser;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Reads a tracker stream (TCP or Bluetooth Classic). While enabled, answers end with CR, LF or NUL
 * (the framing ConnectionRouter adds to commands) and each answer is one packet for the command
 * processor (channel 0); while disabled (e.g. during the network handshake) each read is passed on
 * as it came, as channel data.
 */
public class PacketParser {
    private volatile boolean enabled = true;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Drops a partly read answer. */
    public synchronized void reset() {
        pending.reset();
    }

    /** Reads on an IO thread until the stream ends; a read failure ends the stream with that error. */
    public Observable<ParsedPacket> parse(InputStream input) {
        return Observable.<ParsedPacket>create(emitter -> {
            try {
                byte[] buffer = new byte[1024];
                int n;
                // read blocks until data arrives; -1 ends the loop and completes, and disposing
                // only takes effect once the current read returns.
                while (!emitter.isDisposed() && (n = input.read(buffer)) >= 0) {
                    if (!enabled) {
                        // The buffer is reused for the next read, so only the n bytes just read
                        // are copied out. Bytes already in pending stay there until framing is on
                        // again and a terminator arrives.
                        emitter.onNext(new ParsedPacket(ByteBuffer.wrap(Arrays.copyOf(buffer, n)), true));
                        continue;
                    }
                    for (int i = 0; i < n; i++) {
                        byte b = buffer[i];
                        // Each terminator flushes pending, and empty answers are dropped: "OK\r\n"
                        // gives one packet "OK", not a second empty one for the LF.
                        if (b == '\r' || b == '\n' || b == 0) {
                            byte[] answer = take();
                            if (answer.length > 0) emitter.onNext(new ParsedPacket(ByteBuffer.wrap(answer), false));
                        } else {
                            synchronized (this) {
                                pending.write(b);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Closing the connection ends a blocked read with an error nobody waits for.
                emitter.tryOnError(e);
                // Returning here skips onComplete, so the stream ends with the error alone.
                return;
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Copy and reset happen under one lock, so a reset from another thread lands wholly before or
     * after the take.
     */
    private synchronized byte[] take() {
        byte[] answer = pending.toByteArray();
        pending.reset();
        return answer;
    }
}
