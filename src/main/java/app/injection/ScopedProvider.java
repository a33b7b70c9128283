package app.injection;

/**
 * A provider which provides scoped bindings.
 *
 * <ul>
 * <li>The first time the provider {@link #get} is called {@link
 * InjectableProvider#get} on the delegate provider will be called, and the
 * returned instance will be cached.
 * <li>This and all subsequent calls to {@link #get} will return the cached instance.
 * </ul>
 *
 * <p>If a scoped instance previously attempted to be provided but returned a different instance
 * (e.g. due to a circular dependency), the {@link #get}
 * will throw an {@link IllegalStateException}.
 *
 */
public final class ScopedProvider implements InjectableProvider {
    /**
     * A private sentinel, so a delegate returning null still counts as initialized.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile InjectableProvider delegate;
    private volatile Object value = UNINITIALIZED;

    private ScopedProvider(InjectableProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        // A single volatile read; the lock is taken only while the value is still uninitialized.
        Object result = value;
        if (result == UNINITIALIZED) {
            return resolveValue();
        }
        return result;
    }

    private synchronized Object resolveValue() {
        Object result = value;
        if (result == UNINITIALIZED) {
            result = delegate.get();
            // Rereads the field: a recursive get inside delegate.get() on this thread may already
            // have set it.
            value = checkSameResult(value, result);
            // release the reference to the factory once the instance is created to allow GC in
            // instance lifetimes which do not span that provider's lifetime.
            delegate = null;
        }
        return result;
    }

    /** Wraps the given provider in a ScopedProvider unless it already is one. */
    public static InjectableProvider create(InjectableProvider factory) {
        // A null factory throws NullPointerException here.
        ProviderChecks.requireInstance(factory);
        if (factory instanceof ScopedProvider) {
            // Already scoped: wrapping it again would only add a second cache around the first.
            return factory;
        }

        return new ScopedProvider(factory);
    }

    private static Object checkSameResult(Object expected, Object actual) {
        if (expected == UNINITIALIZED) {
            // optimize checking for uninitialized as the common and correct case
            return actual;
        } else if (expected == actual) {
            return expected;
        } else {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                            + expected
                            + " & "
                            + actual
                            + ". This is likely due to a circular dependency.");
        }
    }
}
