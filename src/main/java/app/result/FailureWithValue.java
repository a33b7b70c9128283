/*
 * Adds a value beside the error handed to Failure; the value is stored as given, null included.
 */
package app.result;

/**
 * A failed operation that still carries the last good value.
 */
public final class FailureWithValue<T> extends Failure<T> {
    private final T value;

    public FailureWithValue(Throwable error, T value) {
        super(error);
        this.value = value;
    }

    public final T getValue() {
        return this.value;
    }
}
