package app.transport;

/**
 * Interface for components with defined lifecycle.
 * <p> Objects implementing this interface provide methods to control their operational state.
 */
public interface Lifecycle {
    void start();
    /**
     * In ResponseReader, stop also clears the captured entries, not only the capturing flag.
     */
    void stop();
}
