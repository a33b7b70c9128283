/*
 * Answers function lookups by index or by name from one shared table that FunctionTableSource.load
 * builds on first use and reuses afterwards.
 */
package function.table;

import java.util.Map;

public final class FunctionTable {
    private static FunctionTable instance;
    private final FunctionEntry[] entries;
    private final Map nameIndex;

    FunctionTable(FunctionEntry[] funcs, Map lookup) {
        this.entries = funcs;
        this.nameIndex = lookup;
    }

    public static FunctionEntry findByIndex(int index) {
        // Reads the array slot directly, so gaps left by the builder give null and an index past
        // the end throws ArrayIndexOutOfBoundsException.
        return getInstance().entryAt(index);
    }

    private FunctionEntry entryAt(int index) {
        return this.entries[index];
    }

    private FunctionEntry entryByName(String name) {
        return (FunctionEntry) this.nameIndex.get(name);
    }

    private static FunctionTable getInstance() {
        if (instance == null) {
            instance = FunctionTableSource.load();
        }
        return instance;
    }

    /**
     * Returns -1 when the name is absent; otherwise it returns the stored index narrowed to short.
     */
    public static short indexOf(String name) {
        FunctionEntry entry = getInstance().entryByName(name);
        if (entry == null) {
            return (short) -1;
        }
        return (short) entry.getIndex();
    }
}
