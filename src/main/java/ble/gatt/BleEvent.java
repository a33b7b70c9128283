package ble.gatt;

/**
 * Link events a GATT channel publishes next to its state.
 */
public enum BleEvent {
    MTU_CHANGED,
    PHY_RECEIVED
}
