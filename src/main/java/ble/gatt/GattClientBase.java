package ble.gatt;

import ble.connection.BaseConnection;
import ble.connection.BleConnectionEvent;
import ble.connection.ConnectionData;
import ble.connection.ConnectionError;
import ble.connection.ConnectionEvent;
import ble.connection.ConnectionProtocol;
import ble.connection.DataEventType;

import K8.h_2;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import s9.Intrinsics;

/**
 * Base for BLE GATT channels. It feeds the event and state streams that DeviceConnection
 * subscribes to.
 */
public abstract class GattClientBase extends BaseConnection implements ConnectionChannel {
    private final AtomicBoolean pendingWrite = new AtomicBoolean(false);
    private final b9.b_2 eventSubject;
    private int mode;

    public GattClientBase() {
        b9.b_2 subject = b9.b_2.L();
        Intrinsics.d(subject, "create(...)");
        eventSubject = subject;
    }

    /**
     * Only stores the size in the mode field, which setConnectionMode also writes, so each
     * overwrites the other.
     */
    @Override
    public void requestMtu(int size) {
        mode = size;
    }

    protected final void emitMtuChanged(int newMtu) {
        eventSubject.d(new BleConnectionEvent(BleEvent.MTU_CHANGED,
                newMtu));
    }

    /**
     * Only txPhy is forwarded, and rxPhy is dropped. DeviceConnection stores this value as its
     * mtu.
     */
    protected final void emitPhyReceived(int txPhy, int rxPhy) {
        eventSubject.d(new BleConnectionEvent(BleEvent.PHY_RECEIVED,
                txPhy));
    }

    @Override
    public h_2 getEventStream() {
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
        getStateRelay().d(event);
    }

    protected final void emitBondingStart() {
        ConnectionEvent event = new ConnectionEvent(getAddress(),
                ConnectionStage.BONDING_START, null, 4, null);
        getStateRelay().d(event);
    }

    protected final void emitConnected() {
        ConnectionEvent event = new ConnectionEvent(getAddress(),
                ConnectionStage.CONNECTED, null, 4, null);
        getStateRelay().d(event);
    }

    /**
     * ByteBuffer.wrap shares the array, so later changes to data show through the emitted buffer.
     */
    protected final void emitDataReceived(int eventType, byte[] data) {
        Intrinsics.e(data, "data");
        b9.b_2 relay = getDataRelay();
        DataEventType type = DataEventType.RECEIVED;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        Intrinsics.d(buffer, "wrap(...)");
        relay.d(new ConnectionData(type, buffer, eventType));
    }

    protected final void emitDataSent() {
        ConnectionData sent = new ConnectionData(DataEventType.SENT,
                null, 0, 6, null);
        getDataRelay().d(sent);
    }

    /**
     * The code and error travel as a ConnectionError; DeviceConnection falls back to code 3 only
     * when none is attached.
     */
    protected final void emitDisconnected(int errorCode, Throwable error) {
        Intrinsics.e(error, "error");
        ConnectionEvent event = new ConnectionEvent(getAddress(),
                ConnectionStage.DISCONNECTED,
                new ConnectionError(errorCode, error));
        getStateRelay().d(event);
    }

    @Override
    public ConnectionProtocol getProtocol() {
        return ConnectionProtocol.BTLowEnergy;
    }
}
