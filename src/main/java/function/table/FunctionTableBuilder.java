/*
 * Collects function entries keyed both by name and by index, then turns them into a FunctionTable
 * whose array holds each entry at its own index. A name or an index may be registered only once,
 * unless an explicit registration replaces an index that was already set explicitly.
 */
package function.table;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class FunctionTableBuilder {
    private final Set explicitIndices;
    private final Map indexMap;
    private int maxIndex = -1;
    private final Map nameMap;

    public FunctionTableBuilder(int initialCapacity) {
        // Maps are sized at 1.5 times the expected count, e.g. 10 gives 15.
        int capacity = (initialCapacity * 3) / 2;
        this.nameMap = new HashMap(capacity);
        this.indexMap = new HashMap(capacity);
        this.explicitIndices = new HashSet();
    }

    /**
     * A name or index clash throws unless this call is explicit and its index was registered
     * explicitly before. In that case the old entry's other key is dropped, so both maps end up
     * pointing to the new entry. maxIndex rises before these checks, even when the call then
     * throws.
     */
    public void addFunction(int functionIndex, String name, int minArgs, int maxArgs, byte returnType, byte[] code, boolean isExplicit) {
        FunctionEntry newEntry = new FunctionEntry(functionIndex, name, minArgs, maxArgs, returnType, code);
        Integer idxKey = functionIndex;
        if (functionIndex > this.maxIndex) {
            this.maxIndex = functionIndex;
        }
        FunctionEntry existing = (FunctionEntry) this.nameMap.get(name);
        if (existing != null) {
            if (!isExplicit || !this.explicitIndices.contains(idxKey)) {
                throw new RuntimeException("Multiple entries for function name '" + name + "'");
            }
            this.indexMap.remove(existing.getIndex());
        }
        FunctionEntry existingByIndex = (FunctionEntry) this.indexMap.get(idxKey);
        if (existingByIndex != null) {
            if (!isExplicit || !this.explicitIndices.contains(idxKey)) {
                throw new RuntimeException("Multiple entries for function index (" + functionIndex + ")");
            }
            this.nameMap.remove(existingByIndex.getName());
        }
        if (isExplicit) {
            this.explicitIndices.add(idxKey);
        }
        this.indexMap.put(idxKey, newEntry);
        this.nameMap.put(name, newEntry);
    }

    public FunctionTable build() {
        int count = this.nameMap.size();
        FunctionEntry[] entries = new FunctionEntry[count];
        this.nameMap.values().toArray(entries);
        // The array is sized by the highest index, e.g. indices 0, 2 and 5 give six slots with
        // null in slots 1, 3 and 4.
        FunctionEntry[] indexed = new FunctionEntry[this.maxIndex + 1];
        for (int i = 0; i < count; i++) {
            FunctionEntry entry = entries[i];
            indexed[entry.getIndex()] = entry;
        }
        return new FunctionTable(indexed, this.nameMap);
    }
}
