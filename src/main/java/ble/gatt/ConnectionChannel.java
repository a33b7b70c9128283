package ble.gatt;

import ble.connection.Connection;

import K8.h_2;

/**
 * The channel operations DeviceConnection needs beyond the base Connection.
 */
public interface ConnectionChannel extends Connection {
    void requestMtu(int size);
    void setEncryptionEnabled(boolean enable);
    h_2 getEventStream();
    void applyAdm30Fix();
    void applyAdm35Fix();
}
