/*
 * Turns any DeviceTable into an already-completed Completable, so a flatMapCompletable over a
 * table-producing Single completes once that Single succeeds.
 */
package app.table;

/**
 * Просто конвертирует DeviceTable в Completable
 */
final class CompletionMapper implements io.reactivex.rxjava3.functions.Function {
    public static final CompletionMapper INSTANCE = new CompletionMapper();

    private CompletionMapper() {
    }

    public final io.reactivex.rxjava3.core.CompletableSource mapToCompletable(DeviceTable deviceTable) {
        return io.reactivex.rxjava3.core.Completable.complete();
    }

    @Override
    public Object apply(Object value) {
        // The table value is ignored.
        return mapToCompletable((DeviceTable) value);
    }
}
