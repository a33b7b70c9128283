package ble.connection;

import K8.h_2;

public interface MessageChannel {
    /**
     * When addFraming is set, the implementation appends a protocol terminator before writing.
     */
    void send(byte[] data, boolean addFraming);

    h_2 getReceivedDataBuffers();

    h_2 getEmptyEvents();
}
