/*
 * Connection extended with GATT link controls: an MTU request, an encryption switch, an event
 * stream, link status and two model-specific adjustments.
 */
package ble.gatt;

import ble.connection.Connection;

import io.reactivex.rxjava3.core.Observable;

public interface ConnectionChannel extends Connection {
    void requestMtu(int size);
    void setEncryptionEnabled(boolean enable);
    Observable getEventStream();
    boolean isConnected();
    void applyAdm30Fix();
    void applyAdm35Fix();
}
