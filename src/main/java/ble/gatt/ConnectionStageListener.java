package ble.gatt;

/**
 * Receives each connection stage change with its error code and cause (null when none).
 */
public interface ConnectionStageListener {
    void onConnectionStageChanged(ConnectionStage stage, int errorCode, Throwable error);
}
