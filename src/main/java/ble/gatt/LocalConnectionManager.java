package ble.gatt;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.archive.SyncController;
import app.model.AdmModel;
import app.relay.RelayStateController;

import ble.connection.ConnectionProtocol;

import device.update.DeviceInfo;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.LinkedList;
import java.util.List;

/**
 * The preview's connection (app settings, preview mode): it reaches no radio. Connecting reports
 * CONNECTING, CONNECTED and DEVICE_PREPARED to its observers on the main thread, as
 * DeviceConnection does; the device is the preview's demo ADM35 of DeviceGateway.
 */
public class LocalConnectionManager implements BleConnection {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectionStageListener> observers = new LinkedList<>();
    private ConnectionStage connectionState = ConnectionStage.DISCONNECTED;
    private String address = "";
    private String encryptionKey = "";

    public LocalConnectionManager(Application application) {
    }

    @Override
    public void connect(String address, String encryptionKeyOrPass, int timeoutSeconds) {
        this.address = address;
        this.encryptionKey = encryptionKeyOrPass;
        handler.post(() -> {
            notifyState(ConnectionStage.CONNECTING);
            notifyState(ConnectionStage.CONNECTED);
            notifyState(ConnectionStage.DEVICE_PREPARED);
        });
    }

    @Override
    public void disconnect() {
        handler.post(() -> notifyState(ConnectionStage.DISCONNECTED));
    }

    private void notifyState(ConnectionStage stage) {
        connectionState = stage;
        for (ConnectionStageListener observer : new LinkedList<>(observers)) {
            observer.onConnectionStageChanged(stage, 0, null);
        }
    }

    @Override
    public void authenticate(String password) {
    }

    @Override
    public void addObserver(ConnectionStageListener observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(ConnectionStageListener observer) {
        observers.remove(observer);
    }

    @Override
    public ConnectionStage getConnectionState() {
        return connectionState;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getEncryptionKey() {
        return encryptionKey;
    }

    @Override
    public void setEncryptionKey(String key) {
        encryptionKey = key;
    }

    @Override
    public boolean isConnected() {
        return connectionState != ConnectionStage.DISCONNECTED;
    }

    @Override
    public boolean isDfuMode() {
        return false;
    }

    @Override
    public int getMtu() {
        return 23;
    }

    /** The demo device of DeviceGateway.getDeviceInfo: an ADM35 with firmware 16. */
    @Override
    public Single deviceInfo() {
        return Single.just(new DeviceInfo(AdmModel.ADM35, 16));
    }

    @Override
    public Completable enterBootloader() {
        return Completable.complete();
    }

    @Override
    public RelayStateController getDataTask() {
        return null;
    }

    @Override
    public SyncController getArchiveSession() {
        return null;
    }

    @Override
    public ConnectionProtocol getProtocolType() {
        return null;
    }

    @Override
    public void onPhyUpdate(int state) {
    }

    @Override
    public int getConnectionType() {
        return 0;
    }

    @Override
    public void onPairingRequest() {
    }
}
