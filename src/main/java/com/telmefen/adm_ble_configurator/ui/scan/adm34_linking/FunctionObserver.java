package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import androidx.lifecycle.D_2;

import functions.Function1;

import internal.FunctionAdapter;
import internal.Intrinsics;

import kotlin.Function;

/**
 * Wraps a Function1 so it can be passed where a D_2 is expected. a() forwards each value
 * unchanged.
 */
final class FunctionObserver implements D_2, FunctionAdapter {

    private final Function1 function;

    FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final void a(Object obj) {
        function.invoke(obj);
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    /**
     * Two adapters are equal when their wrapped functions are equal, which matches hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof D_2 && obj instanceof FunctionAdapter) {
            return Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }
}
