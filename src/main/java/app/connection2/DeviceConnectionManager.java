/*
 * Simulates a device connection on the main thread without talking to a device. connect reports
 * CONNECTING at once and DEVICE_PREPARED about 2.5 seconds later, authenticate reports
 * DEVICE_PREPARED straight away, and requestDisconnect cancels anything pending and reports
 * DISCONNECTED. Every stage change goes through dispatchState, which logs it, stores it as the
 * current stage and then notifies the registered listeners in the order they were added.
 * isConnected counts both CONNECTED and DEVICE_PREPARED as connected. getStateObservable yields
 * the same fixed device description on each call, and the protocol is fixed to Network.
 */
package app.connection2;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.RepositoryProvider;

import ble.gatt.ConnectionStage;
import ble.gatt.ConnectionStageListener;

import ble.connection.Connection;
import ble.connection.ConnectionProtocol;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import device.update.DeviceInfo;

import app.model.LegacyModel;

import app.util2.Logger;
import app.util2.Toggleable;

import kotlin.jvm.internal.Intrinsics;

import device.control.UnitManager;

import java.util.LinkedList;
import java.util.List;

public final class DeviceConnectionManager
        implements RepositoryProvider {
    private final Application application;
    private final Connection connection;

    private final UnitManager repository;
    /**
     * Bound to the main looper, so the delayed prepare step and its cancellation in
     * requestDisconnect both work on the main thread's queue.
     */
    private Handler mainHandler;

    private String address;
    private String encryptionKey;
    private ConnectionStage connectionState;
    private final ConnectionProtocol transport;
    /**
     * Raw list of ConnectionStageListener; duplicates are kept, so a listener added twice is
     * notified twice, and removeListener drops only its first occurrence.
     */
    private final List listeners;
    private final CompositeDisposable parser;

    public DeviceConnectionManager(Application app, Connection connection,
                                   UnitManager repository) {
        this.application = app;
        this.connection = connection;
        this.repository = repository;
        this.address = "";
        this.encryptionKey = "";
        this.connectionState = ConnectionStage.DISCONNECTED;
        this.transport = ConnectionProtocol.Network;
        this.listeners = new LinkedList();
        this.parser = new CompositeDisposable();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public UnitManager getRepository() {
        return this.repository;
    }

    @Override
    public void connect(String address, String encryptionKeyOrPass, int extra) {
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(encryptionKeyOrPass, "encryptionKeyOrPass");

        // Listeners hear CONNECTING synchronously, on the caller's thread, before the delayed step
        // is queued.
        dispatchState(ConnectionStage.CONNECTING, 0, null);

        final DeviceConnectionManager manager = this;
        // After 2500 ms the main thread reports DEVICE_PREPARED; address, key and extra are only
        // null-checked here.
        mainHandler.postDelayed(() -> markDevicePrepared(manager), 2500L);
    }

    @Override
    public void requestDisconnect() {
        Application app = this.application;
        // Only an Application that implements Toggleable is switched off; any other application is
        // left as it is.
        if (app instanceof Toggleable) {
            ((Toggleable ) app).setEnabled(false);
        }

        // A null token clears every callback on this handler, so a disconnect within 2.5 seconds
        // of connect is not followed by a late DEVICE_PREPARED.
        mainHandler.removeCallbacksAndMessages(null);
        dispatchState(ConnectionStage.DISCONNECTED, 0, null);
    }

    @Override
    public ConnectionStage getConnectionState() {
        return connectionState;
    }

    @Override
    public ConnectionProtocol getProtocol() {
        return transport;
    }

    @Override
    public String getAddress() {
        return this.address;
    }

    @Override
    public String getEncryptionKey() {
        return this.encryptionKey;
    }

    @Override
    public boolean isConnected() {
        // CONNECTED or DEVICE_PREPARED give true; CONNECTING and DISCONNECTED give false.
        if (getConnectionState() != ConnectionStage.CONNECTED)
            return getConnectionState() == ConnectionStage.DEVICE_PREPARED;
        return true;
    }

    @Override
    public Single getStateObservable() {
        // Each call builds a new Single that emits this fixed DeviceInfo immediately on
        // subscription.
        final DeviceInfo deviceInfo = new DeviceInfo(LegacyModel.ADM333V2, 10);

        Single single = Single.just(deviceInfo);
        Intrinsics.checkNotNullExpressionValue(single, "just(...)");
        return single;
    }

    @Override
    public void setEncryptionKey(String encryptionKey) {
        // Null is rejected by the Kotlin runtime check; any non-null string, including an empty
        // one, is stored.
        Intrinsics.checkNotNullParameter(encryptionKey, "<set-?>");
        this.encryptionKey = encryptionKey;
    }

    /**
     * There is no device to ask, so any password is taken.
     */
    @Override
    public void authenticate(String pass) {
        // The stage moves to DEVICE_PREPARED whatever it was before, even from DISCONNECTED.
        dispatchState(ConnectionStage.DEVICE_PREPARED, 0, null);
    }

    @Override
    public void addListener(ConnectionStageListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ConnectionStageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Static helper invoked by the delayed lambda in connect, taking the manager explicitly.
     */
    private static final void markDevicePrepared(DeviceConnectionManager manager) {
        manager.dispatchState(ConnectionStage.DEVICE_PREPARED, 0, null);
    }

    /**
     * Every caller here passes 0 and null. The stage is stored before listeners run, so a listener
     * calling getConnectionState or isConnected already sees the new stage.
     */
    private final void dispatchState(ConnectionStage state, int arg, Throwable error) {
        Logger.log(this, "Connection state updated: " + state + " args: " + arg);

        setConnectionState(state);

        // Iterates the live LinkedList, so listeners must not add or remove listeners from inside
        // onConnectionStageChanged, or the iterator throws ConcurrentModificationException.
        for (ConnectionStageListener listener : (List<ConnectionStageListener>) listeners) {
            listener.onConnectionStageChanged(state, arg, error);
        }
    }

    /**
     * Only stores the stage; unlike dispatchState it neither logs nor notifies listeners.
     */
    public void setConnectionState(ConnectionStage state) {
        Intrinsics.checkNotNullParameter(state, "<set-?>");
        connectionState = state;
    }
}
