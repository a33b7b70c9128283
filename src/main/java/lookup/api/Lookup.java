/*
 * Marker type joining Keyed with Kotlin's Function, declaring no members of its own.
 */
package lookup.api;

import kotlin.Function;

public interface Lookup extends Keyed, Function {
}
