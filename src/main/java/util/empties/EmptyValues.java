/*
 * Hands out the shared immutable empty list from Collections.
 */
package util.empties;

import java.util.Collections;
import java.util.List;

public abstract class EmptyValues implements ValueSource {

    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }
}
