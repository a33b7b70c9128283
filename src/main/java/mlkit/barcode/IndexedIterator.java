/*
 * Read-only list iterator over a fixed size, whose subclasses supply elementAt; a single cursor,
 * from 0 to size, is the index of the element next() returns.
 */
package mlkit.barcode;

import java.util.NoSuchElementException;

abstract class IndexedIterator extends UnmodifiableListIterator {
    private final int size;
    private int index;

    protected IndexedIterator(int size, int position) {
        Preconditions.checkPositionIndex(position, size, "index");
        this.size = size;
        this.index = position;
    }

    protected abstract Object elementAt(int index);

    @Override
    public final boolean hasNext() {
        int index = this.index;
        int size = this.size;
        return index < size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            int index = this.index;
            this.index = index + 1;
            // next returns the element at the cursor and then advances, while previous steps back
            // first, so next followed by previous yields the same element twice.
            return this.elementAt(index);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final Object previous() {
        if (this.hasPrevious()) {
            // With size 3 and the cursor at 3, previous returns elementAt(2).
            int index = (this.index = this.index - 1);
            return this.elementAt(index);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        return this.index - 1;
    }
}
