package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class Success extends Outcome {
    private final Object value;

    public final Object getValue() {
        return this.value;
    }

    /**
     * The value may be null; no check is made here.
     */
    public Success(Object value) {
        super((DefaultConstructorMarker) null);
        this.value = value;
    }
}
