/*
 * Wraps a provider so that its get result is computed once and cached, using double-checked
 * locking on volatile fields. After the first computation the delegate is dropped.
 */
package app.di.scope;

public final class SingletonProvider implements ScopedProvider {
    private static final Object UNINITIALIZED = new Object();

    private volatile Object instance = UNINITIALIZED;
    private volatile ScopedProvider delegate;

    private SingletonProvider(ScopedProvider provider) {
        this.delegate = provider;
    }

    public static ScopedProvider of(ScopedProvider provider) {
        Preconditions.checkNotNull(provider);
        // A provider that already caches is returned as it is rather than wrapped again.
        if (provider instanceof SingletonProvider) return provider;
        return new SingletonProvider(provider);
    }

    @Override
    public Object get() {
        Object result = instance;

        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;

                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // The instance is read again because the delegate's get may have come back
                    // into this provider on the same thread, where the lock is reentrant, and
                    // stored a value already. resolve throws if that value differs from the new
                    // one.
                    instance = resolve(instance, result);
                    delegate = null;
                }
            }
        }

        return result;
    }

    private static Object resolve(Object oldInstance, Object newInstance) {
        if (oldInstance != UNINITIALIZED) {
            if (oldInstance != newInstance) {
                throw new IllegalStateException("Scoped provider was invoked recursively returning "
                        + "different results: " + oldInstance + " & " + newInstance + ". This is likely "
                        + "due to a circular dependency.");
            }
        }

        return newInstance;
    }
}
