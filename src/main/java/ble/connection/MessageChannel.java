/*
 * Transport-neutral contract for sending raw or framed bytes and for observing received buffers
 * and empty data events.
 */
package ble.connection;

import io.reactivex.rxjava3.core.Observable;

import java.nio.ByteBuffer;

public interface MessageChannel {
    void send(byte[] data, boolean addFraming);

    Observable<ByteBuffer> getReceivedDataBuffers();

    Observable<ConnectionData> getEmptyEvents();
}
