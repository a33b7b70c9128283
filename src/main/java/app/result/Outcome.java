/*
 * Common parent of the Success and Failure results. Its no-argument constructor is private, so
 * subclasses go through the marker constructor.
 */
package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Outcome of an operation.
 */
public abstract class Outcome<T> extends Consumable {
    private Outcome() {
        super((DefaultConstructorMarker) null);
    }

    public /* synthetic */ Outcome(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
