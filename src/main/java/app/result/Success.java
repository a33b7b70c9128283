/*
 * Outcome holding the produced value, which may be null because the constructor does not check it.
 */
package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class Success<T> extends Outcome<T> {
    private final T value;

    public final T getValue() {
        return this.value;
    }

    public Success(T value) {
        super((DefaultConstructorMarker) null);
        this.value = value;
    }
}
