/*
 * Marker type joining Accessor and Reference, declaring no members of its own.
 */
package lookup.api;

public interface Mapping extends Accessor, Reference {
}
