/*
 * Immutable value pairing a DataEventType with a ByteBuffer payload and an integer channel; these
 * are the items of connection data streams, which ConnectionRouter filters by type and channel.
 */
package ble.connection;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * ConnectionData holds a data event of a connection, the buffer it carries and its channel.
 */
public final class ConnectionData {

  private final DataEventType dataEvent;
  private final ByteBuffer dataBuffer;
  private final int channel;

    public ConnectionData(DataEventType dataEvent, ByteBuffer dataBuffer, int channel) {
    Intrinsics.checkNotNullParameter(dataEvent, "dataEvent");
    Intrinsics.checkNotNullParameter(dataBuffer, "dataBuffer");
    this.dataEvent = dataEvent;
    this.dataBuffer = dataBuffer;
    this.channel = channel;
  }

  /**
   * Applies defaults chosen by mask: bit 2 replaces the buffer with a fresh zero-capacity buffer
   * and bit 4 sets channel to 0, so mask 6 yields an empty buffer on channel 0, an item
   * EmptyDataFilter would pass. The marker argument is ignored.
   */
  public ConnectionData(DataEventType dataEvent, ByteBuffer dataBuffer, int channel, int mask, DefaultConstructorMarker defaultConstructorMarker) {
    this(dataEvent, (mask & 2) != 0 ? ByteBuffer.allocate(0) : dataBuffer, (mask & 4) != 0 ? 0 : channel);
  }

  public final int getChannel() {
    return channel;
  }

  public final ByteBuffer getDataBuffer() {
    return dataBuffer;
  }

  public final DataEventType getDataEvent() {
    return dataEvent;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof ConnectionData)) {
      return false;
    } else {
      ConnectionData buffer = (ConnectionData) obj;
      if (this.dataEvent != buffer.dataEvent) {
        return false;
      } else if (!Intrinsics.areEqual(this.dataBuffer, buffer.dataBuffer)) {
        return false;
      } else if (this.channel != buffer.channel) {
        return false;
      } else {
        return true;}
    }
  }

  @Override
  public int hashCode() {
    // The buffer hash also depends on its remaining bytes, so moving the buffer's position or
    // changing its contents after using this object as a hash key changes its hash.
    return (this.dataEvent.hashCode() * 31 + this.dataBuffer.hashCode()) * 31 + Integer.hashCode(this.channel);
  }

  @Override
  public String toString() {
    DataEventType dataEvent = this.dataEvent;
    ByteBuffer dataBuffer = this.dataBuffer;
    int channel = this.channel;
    return "ConnectionData(dataEvent=" + dataEvent + ", dataBuffer=" + dataBuffer + ", channel=" + channel + ")";
  }
}
