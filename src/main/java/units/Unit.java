/*
 * Describes a readable value that keeps its last value and publishes outcome events.
 */
package units;

import app.command2.Command;

import io.reactivex.rxjava3.core.Observable;

/**
 * One tracker setting or value kept by a unit manager: the command that reads it, its last value
 * and a stream of outcomes (Success with the value or Failure with the error).
 */
public interface Unit {
    Command getCommand();

    boolean hasValue();

    Object getValue();

    /**
     * Carries Success or Failure items in the order the answers come in.
     */
    Observable getState();

    void onData(Object value);

    void onError(Throwable error);
}
