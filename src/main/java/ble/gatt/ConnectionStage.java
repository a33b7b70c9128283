package ble.gatt;

/**
 * Stages of a device connection as DeviceConnection reports them to its observers.
 */
public enum ConnectionStage {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DEVICE_PREPARED,
    AUTH_REQUESTED,
    AUTH_WAITING,
    AUTH_COMPLETED,
    BONDING_START,
    BONDING_END,
    FAILED_TO_READ_STATE_OR_CONFIGS
}
