/*
 * Adapts a Kotlin Function1 to the LiveData Observer interface, so a lambda can observe LiveData
 * from Java code, as LinkProcessFragment does with the link stages.
 */
package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Function;

/**
 * Wraps a Function1 so it can be passed where an Observer is expected. onChanged() forwards each value
 * unchanged.
 */
final class FunctionObserver implements Observer, FunctionAdapter {

    private final Function1 function;

    FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object obj) {
        function.invoke(obj);
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    /**
     * Equality and hashCode both go by the wrapped function, so two wrappers around the same
     * function compare equal. The other object must be both an Observer and a FunctionAdapter.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Observer && obj instanceof FunctionAdapter) {
            return Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }
}
