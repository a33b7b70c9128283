/*
 * A two-value combine usable as a two-argument Kotlin function, plus a nested Option type.
 */
package lookup.api;

import kotlin.jvm.functions.Function2;

public interface Combiner extends Reference, Function2 {
    Object combine(Object obj, Object obj2);

    Option getOption();

    interface Option extends Lookup, Function2 {
    }
}
