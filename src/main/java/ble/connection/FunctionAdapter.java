/*
 * Adapts a Kotlin Function1 to the RxJava Function interface so it can be passed to
 * Observable.map, as ConnectionRouter does with DataBufferGetter; apply forwards each item to
 * invoke.
 */
package ble.connection;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

final class FunctionAdapter implements io.reactivex.rxjava3.functions.Function {
    private final Function1 function;

    FunctionAdapter(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        return function.invoke(p0);
    }
}
