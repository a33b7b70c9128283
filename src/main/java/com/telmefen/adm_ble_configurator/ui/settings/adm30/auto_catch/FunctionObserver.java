/*
 * Adapts a Kotlin one-argument function to a LiveData Observer by passing each changed value
 * straight to that function. Equality and hash code come from the wrapped function, so two
 * wrappers around the same function compare equal.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm30.auto_catch;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override
    public final boolean equals(Object object) {
        // A match needs an object that is both an Observer and a FunctionAdapter; anything else,
        // including null, gives false.
        if (object instanceof Observer) {
            if (object instanceof FunctionAdapter) {
                return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) object).getFunctionDelegate());
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
