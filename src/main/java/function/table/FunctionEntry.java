/*
 * Holds one function of the table as a fixed record of index, name, argument bounds, kind byte and
 * code bytes; only classes in this package, such as FunctionTableBuilder, can construct it.
 */
package function.table;

public final class FunctionEntry {
    private final byte[] code;
    private final int index;
    private final byte kind;
    private final int maxArgs;
    private final int minArgs;
    private final String name;

    FunctionEntry(int index, String name, int minArgs, int maxArgs, byte kind, byte[] code) {
        this.index = index;
        this.name = name;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.kind = kind;
        this.code = code;
    }

    public int getIndex() {
        return this.index;
    }

    public int getMinArgs() {
        return this.minArgs;
    }

    public String getName() {
        return this.name;
    }

    public byte[] getCode() {
        // Returns a copy, so a caller that edits the result leaves the stored bytes unchanged.
        return (byte[]) this.code.clone();
    }

    public byte getKind() {
        return this.kind;
    }

    @Override // java.lang.Object
    public String toString() {
        // Gives the class name plus index and name, e.g. index 5 and name "max" give
        // "function.table.FunctionEntry [5 max]".
        return new StringBuffer(64).append(FunctionEntry.class.getName()).append(" [").append(this.index).append(" ").append(this.name).append("]").toString();
    }
}
