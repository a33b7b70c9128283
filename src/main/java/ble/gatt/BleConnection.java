package ble.gatt;

import app.archive.SyncController;
import app.relay.RelayStateController;

import ble.connection.ConnectionProtocol;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * A connection to one BLE device, as the screens and view models use it.
 */
public interface BleConnection {
    void connect(String address, String encryptionKeyOrPass, int timeoutSeconds);
    void disconnect();
    void authenticate(String password);

    void addObserver(ConnectionStageListener observer);
    void removeObserver(ConnectionStageListener observer);
    ConnectionStage getConnectionState();

    String getAddress();
    String getEncryptionKey();
    void setEncryptionKey(String key);
    boolean isConnected();
    boolean isDfuMode();
    int getMtu();

    Single deviceInfo();
    Completable enterBootloader();

    RelayStateController getDataTask();
    SyncController getArchiveSession();
    ConnectionProtocol getProtocolType();

    void onPhyUpdate(int state);
    /** The link's PHY as last reported (3 = LE Coded, long range). */
    int getConnectionType();
    void onPairingRequest();
}
