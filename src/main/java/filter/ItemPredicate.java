/*
 * Filter with separate accept and reject tests on a FilterItem.
 */
package filter;

import filter.base.Filter;

public interface ItemPredicate extends Filter {
    boolean accepts(FilterItem item);

    boolean rejects(FilterItem item);
}
