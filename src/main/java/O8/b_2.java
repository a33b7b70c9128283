/*
 * Static helpers signal an instant completion or error to an observer, always calling onSubscribe
 * with INSTANCE before the terminal call. Each constant also acts as an empty fusable queue: poll
 * gives null, isEmpty is true, and offer throws.
 */
package O8;

import K8.l_2;
import K8.p_2;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.operators.QueueDisposable;

/**
 * Always-empty placeholder; INSTANCE reports itself as disposed, NEVER does not.
 */
public enum b_2 implements QueueDisposable {
    INSTANCE,
    NEVER;

    /**
     * Rx observers must get onSubscribe before any terminal signal, so the order of these two
     * calls matters here and in each helper below.
     */
    public static void o(CompletableObserver observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void p(l_2 observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void q(Throwable e, CompletableObserver observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    public static void r(Throwable e, l_2 observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    public static void s(Throwable e, p_2 observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    @Override
    public void clear() {}

    @Override
    public void dispose() {}

    @Override
    public boolean isDisposed() {
        return this == INSTANCE;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int requestFusion(int mode) {
        // Only the bit with value 2, the asynchronous fusion mode, is kept. For example, a request
        // of 3 grants 2, and a request of 1 grants 0.
        return mode & 2;
    }

    @Override
    public boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object poll() {
        return null;
    }
}
