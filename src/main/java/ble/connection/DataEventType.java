/*
 * Marks whether a ConnectionData item was sent or received; only RECEIVED items pass
 * ReceivedDataFilter.
 */
package ble.connection;

public enum DataEventType {
  SENT,
  RECEIVED;

  private static final kotlin.enums.EnumEntries<DataEventType> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

}
