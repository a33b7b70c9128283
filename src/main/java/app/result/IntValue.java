/*
 * Consumable wrapper around a single int that is fixed at construction and can be marked consumed
 * once handled.
 */
package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class IntValue extends Consumable {
    private final int value;

    public final int getValue() {
        return this.value;
    }

    public IntValue(int value) {
        super((DefaultConstructorMarker) null);
        this.value = value;
    }
}
