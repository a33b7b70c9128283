package ble.connection;

/**
 * Only RECEIVED events reach getReceivedDataBuffers; SENT events are filtered out.
 */
public enum DataEventType {
  SENT,
  RECEIVED;

  private static final k9.a_2 ENTRIES = k9.b_2.a(values());

}
