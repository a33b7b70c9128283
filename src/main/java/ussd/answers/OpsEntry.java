/*
 * Wraps one list pair as a ValueCell, passing the second number as decimal text and the first as
 * the int argument.
 */
package ussd.answers;

import cells.ValueCell;

public final class OpsEntry extends ValueCell {
    public OpsEntry(final int n, final int n2) {
        super(String.valueOf(n2), n);
    }
}
