/*
 * Provider subtype, adding no methods, that SingletonProvider.of accepts.
 */
package app.di.scope;

import inject.Provider;

public interface ScopedProvider extends Provider {

}
