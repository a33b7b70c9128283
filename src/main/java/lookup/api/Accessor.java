/*
 * A keyed read usable as a one-argument Kotlin function, plus a nested Option type.
 */
package lookup.api;

import kotlin.jvm.functions.Function1;

public interface Accessor extends Reference, Function1 {
    Object get(Object key);

    Option getOption();

    public interface Option extends Lookup, Function1 {
    }
}
