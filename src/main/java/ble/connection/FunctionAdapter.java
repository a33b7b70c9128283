package ble.connection;

import r9.l_2;

import s9.t_2;

/**
 * apply forwards each element to the wrapped function and returns its result.
 */
final class FunctionAdapter implements N8.h_2 {
    private final l_2 function;

    FunctionAdapter(l_2 function) {
        t_2.e(function, "function");
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        return function.invoke(p0);
    }
}
