/*
 * Disposable contract plus factories: empty() wraps a no-op Runnable in a new RunnableDisposable
 * on each call, while disposed() returns the shared EmptyDisposable.INSTANCE.
 */
package disposable;

import reactive.disposables.EmptyDisposable;
import reactive.functions.Functions;

import java.util.Objects;

public interface Disposable {

    void dispose();

    boolean isDisposed();

    static Disposable empty() {
        return fromRunnable(Functions.EMPTY_RUNNABLE);
    }

    static Disposable fromRunnable(Runnable run) {
        Objects.requireNonNull(run, "run is null");

        return new RunnableDisposable(run);
    }


    static Disposable disposed() {
        return EmptyDisposable.INSTANCE;
    }
}
