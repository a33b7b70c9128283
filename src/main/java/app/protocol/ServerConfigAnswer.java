/*
 * Holds one server slot reported by the device: its index, address and port. On construction it
 * resolves the address and port through ServerProfile.RESOLVER into a profile and a ProtocolType,
 * then keeps the profile's protocol list.
 */
package app.protocol;

import app.model.ServerProfile;
import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

public final class ServerConfigAnswer {

    private final int serverIndex;

    private final String address;

    private final int port;

    private final ServerProfile connectionInfo;
    private final ProtocolType serverKind;
    private final ProtocolType[] supportedTypes;

    public ServerConfigAnswer(int serverIndex, String address, int port) {
        Intrinsics.checkNotNullParameter(address, "address");
        this.serverIndex = serverIndex;
        this.address = address;
        this.port = port;

        // Resolution runs eagerly here, so each instance already carries its profile and kind. The
        // Pair parts are cast without checks, so the resolver must return a ServerProfile first
        // and a ProtocolType second.
        Pair pair = ServerProfile.RESOLVER.resolve(address, port);
        connectionInfo = (ServerProfile) pair.getFirst();
        serverKind = (ProtocolType) pair.getSecond();
        supportedTypes = connectionInfo.getProtocols();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerConfigAnswer)) {
            return false;
        }
        ServerConfigAnswer o = (ServerConfigAnswer) obj;
        // Only the three reported values take part in equality and hashing; the resolved fields
        // are ignored.
        return this.serverIndex == o.serverIndex && Intrinsics.areEqual(this.address, o.address) && this.port == o.port;
    }

    public int hashCode() {
        return (Integer.hashCode(this.serverIndex) * 31 + this.address.hashCode()) * 31 + Integer.hashCode(this.port);
    }

    public String toString() {
        return "ServerConfigAnswer(serverIndex=" + this.serverIndex + ", address=" + this.address + ", port=" + this.port + ")";
    }
}
