package cells;

import java.util.Objects;

/**
 * One numbered entry of a list answer (e.g. "(2)=value"): the value text and the entry number.
 */
public class ValueCell {
    private final String value;
    private final int index;

    public ValueCell(String value, int index) {
        this.value = value;
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != getClass()) return false;
        ValueCell cell = (ValueCell) o;
        return index == cell.index && Objects.equals(value, cell.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, index);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + index + "=" + value + ")";
    }
}
