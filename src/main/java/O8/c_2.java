/*
 * Holds a thread-safe set of disposables that can be disposed together. A volatile flag gives a
 * lock-free fast path, and add, delete and dispose recheck it under the object lock. dispose sets
 * the flag and takes the list under the lock, then disposes the items outside it. After that, add
 * disposes its argument at once.
 */
package O8;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class c_2 implements Disposable, DisposableContainer {
    // tracked disposables, created on the first add
    List y;
    // set once dispose() has run; later additions are disposed right away
    volatile boolean z;

    @Override
    public boolean add(Disposable d) {
        Objects.requireNonNull(d, "d is null");
        // The flag is read first without locking and read again inside the lock, because dispose
        // may run between the two reads.
        if (!z) {
            synchronized (this) {
                if (!z) {
                    List list = this.y;
                    if (list == null) {
                        list = new LinkedList<>();
                        this.y = list;
                    }
                    list.add(d);
                    return true;
                }
            }
        }
        // This is reached only when the container is already disposed. The argument is disposed
        // here so that it does not stay live untracked.
        d.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable d) {
        Objects.requireNonNull(d, "Disposable item is null");
        if (z) {
            return false;
        }
        synchronized (this) {
            if (!z) {
                List list = this.y;
                if (list != null && list.remove(d)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean remove(Disposable d) {
        // The item is disposed only when it was actually tracked. A missing item or a disposed
        // container gives false and leaves the item alone.
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    /**
     * Disposes every item even if some throw. Fatal errors are rethrown at once, and the rest are
     * collected. A single error is rethrown through wrapOrThrow, and two or more go out as a
     * CompositeException. A null list, meaning nothing was ever added, does nothing.
     */
    void d(List list) {
        if (list != null) {
            List errors = null;
            for (Disposable d : (List<Disposable>) list) {
                try {
                    d.dispose();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(e);
                }
            }
            if (errors != null) {
                if (errors.size() == 1) {
                    throw ExceptionHelper.wrapOrThrow((Throwable) errors.get(0));
                }
                throw new CompositeException(errors);
            }
        }
    }

    @Override
    public void dispose() {
        if (z) {
            return;
        }
        List list;
        synchronized (this) {
            if (z) {
                return;
            }
            // The flag is set and the list is detached in the same locked block. A concurrent add
            // therefore either lands in the detached list or sees the flag and disposes its own
            // argument.
            z = true;
            list = this.y;
            this.y = null;
        }
        d(list);
    }

    @Override
    public boolean isDisposed() {
        return z;
    }
}
