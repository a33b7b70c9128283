/*
 * Wraps a table entry with a mutable expanded flag, so a row's open or closed state outlives the
 * view holder that shows it.
 */
package app.table.ui;

import app.table.TableEntry;

public class ExpandableItem {
    private final TableEntry item;
    private boolean expanded;

    public ExpandableItem(TableEntry item) {
        this.expanded = false;
        this.item = item;
    }

    public TableEntry getItem() {
        return this.item;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
