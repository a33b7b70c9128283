package app.relay;

/**
 * Controls a repeating command cycle that sends the relay state set through updateState.
 */
public interface RelayStateController {
    /// иницилизация контроллера реле
    void  initialize();
    /// обновление текущего состояния
    void updateState(boolean state, RelayStateListener listener);

    /// старт цикла команд
    void start();
    /// cтоп цикла команд
    /// прекращение цикла команд не приводит к изменению состояния. другими словами, при
    /// повторном старте цикла, режим будет запущен в последнее установленном состоянии
    void stop();
}
