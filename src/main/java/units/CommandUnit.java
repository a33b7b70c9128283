/*
 * Wraps one command, its last value and a BehaviorSubject. A late subscriber receives the latest
 * Success or Failure at once.
 */
package units;

import app.command2.Command;
import app.result.Failure;
import app.result.Success;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A unit read by one command, optionally starting with a known value.
 */
public class CommandUnit implements Unit {
    private final Command command;
    private Object value;
    private final BehaviorSubject state = BehaviorSubject.create();

    public CommandUnit(Command command, Object value) {
        this.command = command;
        this.value = value;
        // A null start value emits nothing, so subscribers wait for the first answer.
        if (value != null) state.onNext(new Success(value));
    }

    /**
     * Bit 0x2 of the mask means value was omitted: nothing is known before the first answer.
     */
    public CommandUnit(Command command, Object value, int mask, DefaultConstructorMarker marker) {
        // With mask 2 and value "x", the unit starts empty.
        this(command, (mask & 0x2) != 0 ? null : value);
    }

    @Override
    public Command getCommand() {
        return command;
    }

    @Override
    public boolean hasValue() {
        return value != null;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Observable getState() {
        return state;
    }

    @Override
    public void onData(Object value) {
        this.value = value;
        state.onNext(new Success(value));
    }

    @Override
    public void onError(Throwable error) {
        // An error does not clear the value, so hasValue and getValue still report the last
        // successful answer.
        state.onNext(new Failure(error));
    }
}
