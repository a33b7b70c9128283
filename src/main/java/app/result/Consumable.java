/*
 * Base for results that carry a one-way consumed flag. The flag starts false, and consume sets it
 * to true with no way to reset it.
 */
package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Result that can be marked as consumed.
 */
public abstract class Consumable {
    private boolean consumed;

    public final boolean isConsumed() {
        return this.consumed;
    }

    public final void consume() {
        this.consumed = true;
    }

    private Consumable() {
    }

    /**
     * Subclasses pass null to this marker constructor, because the no-argument constructor is
     * private.
     */
    public /* synthetic */ Consumable(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
