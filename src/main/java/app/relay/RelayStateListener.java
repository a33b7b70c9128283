package app.relay;

/**
 * Receives the result of each relay state command the controller sends.
 */
public interface RelayStateListener {
    /// результат отправки команды состояния реле.
    /// success: команда выполнена успешно
    /// state: текущее состояние реле
    void onStateChanged(boolean success, boolean state);
}
