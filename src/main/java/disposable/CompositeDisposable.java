/*
 * Keeps a set of disposables and disposes them together, either through clear, which leaves the
 * container usable, or through dispose, which is permanent. Each mutator checks the volatile
 * disposed flag without locking, then again under this object's monitor. Members are disposed only
 * after the set is detached and the lock released.
 */
package disposable;

import reactive.util.ExceptionHelper;
import reactive.util.OpenHashSet;
import app.fwupdate.error.CompositeException;
import app.fwupdate.error.Exceptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Created by the first add; clear and dispose reset it to null.
     */
    OpenHashSet disposables;
    volatile boolean disposed;

    @Override
    public boolean add(Disposable d) {
        Objects.requireNonNull(d, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet set = disposables;
                    if (set == null) {
                        set = new OpenHashSet();
                        this.disposables = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }
        // A disposed container disposes d at once instead of keeping it.
        d.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable d) {
        Objects.requireNonNull(d, "disposable is null");
        // Removing only detaches d; delete also disposes it.
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            OpenHashSet set = disposables;
            if (set == null || !set.remove(d)) {
                return false;
            }
        }
        return true;
    }
    @Override
    public boolean delete(Disposable d) {
        if (remove(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    public void clear() {
        if (disposed) {
            return;
        }
        OpenHashSet set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            set = disposables;
            disposables = null;
        }

        // Members are disposed outside the synchronized block, so their dispose calls never run
        // while this monitor is held.
        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;

            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    void disposeAll(OpenHashSet set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        Object[] array = set.keys();
        // instanceof is false for null, so empty slots are skipped; one member throwing does not
        // stop the others from being disposed.
        for (Object o : array) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        // A single error is rethrown through ExceptionHelper.wrapOrThrow; several become one
        // CompositeException.
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
