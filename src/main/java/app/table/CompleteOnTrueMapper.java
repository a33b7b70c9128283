/*
 * Function that maps any Boolean result to an already-completed Completable, used with
 * flatMapCompletable; one shared instance is exposed for reuse.
 */
package app.table;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.functions.Function;

final class CompleteOnTrueMapper implements Function {
    public static final CompleteOnTrueMapper INSTANCE = new CompleteOnTrueMapper();

    CompleteOnTrueMapper() {
    }

    /**
     * The Boolean is never inspected, so true, false and null all complete.
     */
    public final CompletableSource completeOnResult(Boolean result) {
        return (CompletableSource)Completable.complete();
    }

    @Override
    public Object apply(Object value) {
        // A value that is not a Boolean throws ClassCastException here.
        return this.completeOnResult((Boolean)value);
    }
}
