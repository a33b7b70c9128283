/*
 * Consumable carrying a text message. The constructor rejects null, so getMessage always returns a
 * string, and the consumed flag records whether it has been handled.
 */
package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Message extends Consumable {
    private final String message;

    public final String getMessage() {
        return this.message;
    }

    public Message(String message) {
        super((DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }
}
