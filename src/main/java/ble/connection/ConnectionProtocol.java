/*
 * Identifies the transport of a Connection; ConnectionRouter switches on it to choose message
 * framing.
 */
package ble.connection;

public enum ConnectionProtocol {

    BTClassic,
    BTLowEnergy,
    Network

}
