/*
 * Static HashMap shared process-wide; clear empties it without synchronization.
 */
package mlkit.barcode;

import java.util.HashMap;
import java.util.Map;

abstract class ModuleCache {
    private static final Map CACHE = new HashMap();

    static void clear() {
        CACHE.clear();
    }
}
