/*
 * Single-method contract that yields an Object, so a lambda can implement it.
 */
package app.util;

public interface ObjectSupplier {
    Object getValue();
}
