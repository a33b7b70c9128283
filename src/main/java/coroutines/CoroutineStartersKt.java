/*
 * Starts a coroutine by resuming its intercepted continuation with Unit, and routes any failure
 * during that start to the completion continuation. Both starters share failCompletion, which
 * resumes completion with the failure and then rethrows it unchecked, so the caller still sees the
 * error.
 */
package coroutines;

import coroutines.core.DispatchException;

import coroutines.internal.ContinuationHelper;

import stdlib.Result;
import stdlib.ResultKt;
import stdlib.Unit;

import stdlib.coroutines.Continuation;

import stdlib.functions.Function2;

import stdlib.coroutines.intrinsics.CoroutineIntrinsics;

public abstract class CoroutineStartersKt {
    /**
     * If completion.resumeWith itself throws, that exception replaces t on the way out, because
     * the catch below rethrows whatever reached it.
     */
    private static void failCompletion(Continuation completion, Throwable t) {
        try {
            // a dispatch failure is reported with its underlying cause
            if (t instanceof DispatchException) {
                t = t.getCause();
            }
            Result.Companion companion = Result.Companion;
            completion.resumeWith(Result.wrap(ResultKt.createFailure(t)));
            throw t;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The receiver already exists, so only interception and the first resume happen here.
     */
    public static final void startCoroutineCancellable(Continuation receiver, Continuation completion) {
        try {
            Continuation cont = CoroutineIntrinsics.intercepted(receiver);
            Result.Companion companion = Result.Companion;
            Object r = Result.wrap(Unit.INSTANCE);
            ContinuationHelper.resumeWith(cont, r);
        } catch (Throwable e) {
            failCompletion(completion, e);
        }
    }

    public static final void startCoroutine(Function2 receiver, Object value, Continuation completion) {
        try {
            Continuation cont = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(receiver, value, completion));
            Result.Companion companion = Result.Companion;
            Object r = Result.wrap(Unit.INSTANCE);
            ContinuationHelper.resumeWith(cont, r);
        } catch (Throwable e) {
            failCompletion(completion, e);
        }
    }

    // throws any Throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // This method never returns; the RuntimeException return type only lets callers write
        // throw rethrowUnchecked(...).
        throw (T) thrown;
    }
}
