/*
 * Adds nothing to ObjectSupplier; implementers supply only getValue.
 */
package app.util;

public interface ObjectProvider extends ObjectSupplier {
}
