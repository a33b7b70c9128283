/*
 * Immutable value pairing a BleEvent with an integer changedValue, with equality, hashing and text
 * built from both fields.
 */
package ble.connection;

import ble.gatt.BleEvent;

import kotlin.jvm.internal.Intrinsics;

public final class BleConnectionEvent {

  private final BleEvent bleEvent;
  private final int changedValue;

    public BleConnectionEvent(BleEvent bleEvent, int changedValue) {
    Intrinsics.checkNotNullParameter(bleEvent, "bleEvent");
    this.bleEvent = bleEvent;
    this.changedValue = changedValue;
  }

  public final BleEvent getBleEvent() {
    return bleEvent;
  }

  public final int getChangedValue() {
    return changedValue;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof BleConnectionEvent)) {
      return false;
    } else {
      BleConnectionEvent bleConnectionEvent = (BleConnectionEvent) obj;
      // bleEvent is compared by reference, so two events are equal only when they hold the same
      // BleEvent instance and the same changedValue.
      if (this.bleEvent != bleConnectionEvent.bleEvent) {
        return false;
      } else if (this.changedValue != bleConnectionEvent.changedValue) {
        return false;
      } else {
        return true;}
    }
  }
  @Override
  public int hashCode() {
    // Combines the two field hashes with multiplier 31, which stays consistent with equals because
    // equal objects share the same BleEvent instance.
    return this.bleEvent.hashCode() * 31 + Integer.hashCode(this.changedValue);
  }

  @Override
  public String toString() {
    BleEvent bleEvent = this.bleEvent;
    int changedValue = this.changedValue;
    return "BleConnectionEvent(bleEvent=" + bleEvent + ", changedValue=" + changedValue + ")";
  }
}
