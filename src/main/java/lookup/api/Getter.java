/*
 * A no-argument read of a value, usable as a zero-argument Kotlin function.
 */
package lookup.api;

import kotlin.jvm.functions.Function0;

public interface Getter extends Reference, Function0 {
    Object get();
}
