/*
 * Holds one Disposable in an AtomicReference, with all state changes delegated to
 * DisposableHelper. a swaps in a new item without disposing the previous one, and dispose marks
 * the slot disposed.
 */
package O8;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class d_2 extends AtomicReference implements Disposable {
    public d_2() {}

    public d_2(Disposable initial) {
        lazySet(initial);
    }

    public boolean a(Disposable next) {
        return DisposableHelper.replace(this, next);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable) get());
    }
}
