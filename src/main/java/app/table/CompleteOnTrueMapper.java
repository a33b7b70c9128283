package app.table;

import K8.Completable;
import K8.CompletableSource;
import N8.Function;

final class CompleteOnTrueMapper implements Function {
    public static final CompleteOnTrueMapper INSTANCE = new CompleteOnTrueMapper();

    CompleteOnTrueMapper() {
    }

    /**
     * Completes for any result, true or false; the Boolean value is never checked.
     */
    public final CompletableSource completeOnResult(Boolean result) {
        return (CompletableSource)Completable.complete();
    }

    @Override
    public Object apply(Object value) {
        return this.completeOnResult((Boolean)value);
    }
}
