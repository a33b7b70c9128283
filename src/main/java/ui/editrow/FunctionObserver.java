package ui.editrow;

import androidx.lifecycle.Observer;

import d9.i_2;

import r9.l_2;

import s9.n_2;
import s9.t_2;

/**
 * Adapts a one-argument function to an androidx Observer. Equality and hashCode both follow the
 * wrapped function, so two wrappers of the same function count as one observer.
 */
final class FunctionObserver implements Observer, n_2 {
    private final l_2 function;

    FunctionObserver(l_2 function) {
        t_2.e(function, "function");
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override // s9.n_2
    public final i_2 b() {
        return this.function;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality needs an object that is both an Observer and an n_2.
        if ((obj instanceof Observer) && (obj instanceof n_2)) {
            return t_2.a(b(), ((n_2) obj).b());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return b().hashCode();
    }
}
