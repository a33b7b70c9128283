package app.table;

/**
 * Просто конвертирует DeviceTable в Completable
 */
final class CompletionMapper implements N8.h_2 {
    public static final CompletionMapper INSTANCE = new CompletionMapper();

    private CompletionMapper() {
    }

    public final K8.e_2 mapToCompletable(DeviceTable deviceTable) {
        return K8.a_2.c();
    }

    @Override
    public Object apply(Object value) {
        return mapToCompletable((DeviceTable) value);
    }
}
