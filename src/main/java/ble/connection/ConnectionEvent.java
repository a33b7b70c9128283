/*
 * Immutable snapshot of a connection state change: the address of the connection, its
 * ConnectionStage and an optional ConnectionError, which is null when the change carries no
 * failure. BaseConnection publishes these on its state stream, and ConnectionRouter reads their
 * state to pick the active connection.
 */
package ble.connection;

import ble.gatt.ConnectionStage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * ConnectionEvent holds the address of a connection, its state and an optional error.
 */
public final class ConnectionEvent {

    private final String address;
    private final ConnectionStage state;
    private ConnectionError error;

    public ConnectionEvent(String address, ConnectionStage state, ConnectionError error) {
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(state, "state");
        this.address = address;
        this.state = state;
        this.error = error;
    }

    /**
     * Bit 4 of mask drops the supplied error so the event carries none; other bits have no effect
     * here because address and state have no defaults, and the marker is unused.
     */
    public ConnectionEvent(String address, ConnectionStage state, ConnectionError error, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(address, state, (mask & 4) != 0 ? null : error);
    }

    public final ConnectionError getError() {
        return error;
    }

    public final ConnectionStage getState() {
        return state;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ConnectionEvent)) {
            return false;
        } else {
            ConnectionEvent event = (ConnectionEvent) obj;
            if (!Intrinsics.areEqual(address, event.address)) {
                return false;
            } else if (this.state != event.state) {
                return false;
            } else if (!Intrinsics.areEqual(error, event.error)) {
                return false;
            } else {
                return true;}
        }
    }

    @Override
    public int hashCode() {
        int i = (this.address.hashCode() * 31 + this.state.hashCode()) * 31;
        ConnectionError error = this.error;
        // A null error contributes 0, so an event without an error hashes as (address hash * 31 +
        // state hash) * 31.
        return i + (error == null ? 0 : error.hashCode());
    }

    @Override
    public String toString() {
        String address = this.address;
        ConnectionStage state = this.state;
        ConnectionError error = this.error;
        return "ConnectionEvent(address=" + address + ", state=" + state + ", error=" + error + ")";
    }
}
