/*
 * Makes a set of map entries answer contains and remove only for Map.Entry arguments and pass
 * those entries to the two abstract hooks a subclass implements. Any other argument, including
 * null, fails the instanceof test and yields false.
 */
package app.collection;

import e9.i_2;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class EntrySetBase extends i_2 {
    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Map.Entry)) {
            return false;
        }
        return containsEntry((Map.Entry) element);
    }

    /**
     * checkNotNullParameter throws before the subclass hook can see a null entry.
     */
    public final boolean containsEntry(Map.Entry element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return isEntryPresent(element);
    }

    public abstract boolean isEntryPresent(Map.Entry element);

    public abstract boolean removeEntry(Map.Entry element);

    @Override
    public final boolean remove(Object element) {
        if (!(element instanceof Map.Entry)) {
            return false;
        }
        return removeEntry((Map.Entry) element);
    }
}
