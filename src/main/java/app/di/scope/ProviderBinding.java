/*
 * Subtype of ScopedProvider that adds no methods.
 */
package app.di.scope;

public interface ProviderBinding extends ScopedProvider {
}
