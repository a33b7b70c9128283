/*
 * Abstract subtype of BaseEntry that adds no members of its own.
 */
package app.registry;

public abstract class RegistryEntry extends BaseEntry {
}
