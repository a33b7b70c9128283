package app.transport;

import app.command2.Command;

/**
 * Interface for executing commands and command queues.
 * <p> Objects implementing this interface provide methods to submit commands, manage their execution.
 */
public interface CommandProcessor {
    void submit(Command command);
    boolean isEnabled();
    void setTimeout(int timeout);
    /**
     * In QueueCommandProcessor, nothing is sent before resume, even after start.
     */
    void resume();
    void start();
    void stop();
}
