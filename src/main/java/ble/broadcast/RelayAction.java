/*
 * Relay actions a broadcast can request; NONE is the idle state.
 */
package ble.broadcast;

public enum RelayAction {
    NONE,
    ON,
    OFF,
    GARAGE_ON,
    GARAGE_OFF,
    DISCOVER
}
