/*
 * Turns link callbacks from subclasses into events on three streams. Link stages (connected,
 * disconnected, bonding) go to the state relay from BaseConnection, received and sent data go to
 * its data relay, and MTU and PHY updates go to this class's own event subject. Subclasses supply
 * the actual connect, disconnect, send and bonding work. setDeviceAddress starts a link and marks
 * it requested until onDisconnected, and that flag decides whether notifyError closes the link or
 * only publishes DISCONNECTED. requestMtu only records the size, which subclasses read through
 * getConnectionMode.
 */
package ble.gatt;

import ble.connection.BaseConnection;
import ble.connection.BleConnectionEvent;
import ble.connection.ConnectionData;
import ble.connection.ConnectionError;
import ble.connection.ConnectionEvent;
import ble.connection.ConnectionProtocol;
import ble.connection.DataEventType;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

public abstract class GattClientBase extends BaseConnection implements ConnectionChannel {
    /**
     * Only subclasses read or change it, through getPendingWrite; nothing in this class sets it.
     */
    private final AtomicBoolean pendingWrite = new AtomicBoolean(false);
    /**
     * A PublishSubject replays nothing, so only subscribers present at emission see MTU and PHY
     * events; DeviceConnection subscribes in connect, before the link opens.
     */
    private final PublishSubject eventSubject;
    /**
     * Holds the size passed to requestMtu; subclasses read or replace it through getConnectionMode
     * and setConnectionMode.
     */
    private int mode;
    /** Address of the device the client talks to, set by connect. */
    protected String mac = "";
    /**
     * Not changed in this class; it is left to subclasses.
     */
    protected final AtomicBoolean bondRequired = new AtomicBoolean(false);
    /** True from setDeviceAddress until the link reports DISCONNECTED. */
    private boolean linkRequested;

    public GattClientBase() {
        PublishSubject subject = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "create(...)");
        eventSubject = subject;
        // A GATT client starts without a link.
        connected = false;
    }

    public abstract void connect(String deviceAddress);

    public abstract void disconnect(int code, Throwable exception);

    public abstract void readPhy();

    public abstract void requireBonding(boolean bondRequired);

    public abstract void send(byte[] data);

    public abstract void requestConnectionParams();

    @Override
    public void write(byte[] out) {
        send(out);
    }

    /**
     * Starts the link to the given device.
     */
    @Override
    public void setDeviceAddress(String address) {
        // The address is stored before connect, so events emitted during the attempt carry it.
        setAddress(address);
        // Set before connect, so a notifyError during the attempt goes to disconnect.
        linkRequested = true;
        connect(address);
    }

    /**
     * Closes the link with the given code. Without a link attempt the DISCONNECTED event is
     * published at once, so the caller still hears of it.
     */
    @Override
    public void notifyError(int errorCode, Throwable throwable) {
        if (linkRequested) {
            disconnect(errorCode, throwable);
        } else {
            // Example: a connect timeout before setDeviceAddress emits DISCONNECTED with code 3
            // here, and DeviceConnection handles it like any dropped link.
            emitDisconnected(errorCode, throwable);
        }
    }

    @Override
    public void setEncryptionEnabled(boolean enable) {
        // Encryption is mapped onto a bonding requirement.
        requireBonding(enable);
    }

    @Override
    public boolean isConnected() {
        return !isDisconnected();
    }

    /** The GATT client needs no model-specific link adjustment. */
    @Override
    public void applyAdm30Fix() {
    }

    @Override
    public void applyAdm35Fix() {
    }

    protected void onConnected() {
        // Connection parameters are requested before CONNECTED is published.
        requestConnectionParams();
        emitConnected();
    }

    protected void onDisconnected(int code, Throwable error) {
        // Cleared before publishing, so a listener that calls notifyError on DISCONNECTED gets a
        // direct event instead of a disconnect call on a closed link.
        linkRequested = false;
        emitDisconnected(code, error);
    }

    protected void onBonding() {
        emitBondingStart();
    }

    protected void onBonded() {
        emitBondingEnd();
    }

    protected void onMtuUpdated(int mtu) {
        emitMtuChanged(mtu);
    }

    protected void onPhyUpdated(int txPhy, int rxPhy) {
        emitPhyReceived(txPhy, rxPhy);
    }

    protected void onDataReceived(int channel, byte[] data) {
        emitDataReceived(channel, data);
    }

    protected void onDataWritten() {
        emitDataSent();
    }

    @Override
    public void requestMtu(int size) {
        // No request is sent here; the value is only stored for subclasses.
        mode = size;
    }

    protected final void emitMtuChanged(int newMtu) {
        // DeviceConnection's stream handler ignores this event.
        eventSubject.onNext(new BleConnectionEvent(BleEvent.MTU_CHANGED,
                newMtu));
    }

    /**
     * Only txPhy is forwarded, and rxPhy is dropped. DeviceConnection stores this value as its
     * connection type.
     */
    protected final void emitPhyReceived(int txPhy, int rxPhy) {
        eventSubject.onNext(new BleConnectionEvent(BleEvent.PHY_RECEIVED,
                txPhy));
    }

    @Override
    public Observable getEventStream() {
        return eventSubject;
    }

    protected final int getConnectionMode() {
        return mode;
    }

    protected final void setConnectionMode(int mode) {
        this.mode = mode;
    }

    protected final AtomicBoolean getPendingWrite() {
        return pendingWrite;
    }

    protected final void emitBondingEnd() {
        ConnectionEvent event = new ConnectionEvent(getAddress(),
                ConnectionStage.BONDING_END, null, 4, null);
        getStateRelay().onNext(event);
    }

    protected final void emitBondingStart() {
        ConnectionEvent event = new ConnectionEvent(getAddress(),
                ConnectionStage.BONDING_START, null, 4, null);
        getStateRelay().onNext(event);
    }

    protected final void emitConnected() {
        ConnectionEvent event = new ConnectionEvent(getAddress(),
                ConnectionStage.CONNECTED, null, 4, null);
        getStateRelay().onNext(event);
    }

    protected final void emitDataReceived(int eventType, byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        PublishSubject relay = getDataRelay();
        DataEventType type = DataEventType.RECEIVED;
        // wrap shares the array without copying, so later changes to it are visible to consumers
        // of the event.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        Intrinsics.checkNotNullExpressionValue(buffer, "wrap(...)");
        relay.onNext(new ConnectionData(type, buffer, eventType));
    }

    protected final void emitDataSent() {
        ConnectionData sent = new ConnectionData(DataEventType.SENT,
                null, 0, 6, null);
        getDataRelay().onNext(sent);
    }

    protected final void emitDisconnected(int errorCode, Throwable error) {
        // A null error is rejected before any event is built.
        Intrinsics.checkNotNullParameter(error, "error");
        ConnectionEvent event = new ConnectionEvent(getAddress(),
                ConnectionStage.DISCONNECTED,
                new ConnectionError(errorCode, error));
        getStateRelay().onNext(event);
    }

    @Override
    public ConnectionProtocol getProtocol() {
        // Every instance reports BLE, whatever the subclass.
        return ConnectionProtocol.BTLowEnergy;
    }
}
