/*
 * Lazily created process-wide singleton; getInstance is synchronized, so concurrent first calls
 * share one instance.
 */
package mlkit.barcode;

public final class CacheManager {
    private static CacheManager instance = null;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public static void clearCaches() {
        ModuleCache.clear();
    }
}
