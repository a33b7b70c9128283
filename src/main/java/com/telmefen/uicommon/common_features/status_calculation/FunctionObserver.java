/*
 * Adapts a Kotlin one-argument function to a LiveData Observer: each onChanged value is passed to
 * the function and the function's return is dropped. Equality and hash code follow the wrapped
 * function, so two adapters around the same function count as one observer anywhere observers are
 * compared with equals.
 */
package com.telmefen.uicommon.common_features.status_calculation;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(@NonNull Function1 function0) {
        super();
        this.function = function0;
    }

    @Override
    public final void onChanged(Object p0) {
        // Raw types mean no cast happens here; the lambda itself casts the value to the type it
        // expects.
        function.invoke(p0);
    }

    @NonNull
    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (other instanceof Observer && other instanceof FunctionAdapter) {
            // Only another Observer that is also a FunctionAdapter can be equal, and then only
            // when both wrap equal function objects.
            result = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // Matches equals, so equal adapters land in the same hash bucket.
        return this.getFunctionDelegate().hashCode();
    }
}
