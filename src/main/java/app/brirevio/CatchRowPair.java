/*
 * Pairs a CatchAction with the TableDescriptor row it concerns; the view model posts it on its
 * action LiveData, and both fields are final.
 */
package app.brirevio;

import app.events.CatchAction;

import app.table.TableDescriptor;

public class CatchRowPair {
    private final CatchAction action;
    private final TableDescriptor row;

    public CatchRowPair(CatchAction action, TableDescriptor row) {
        this.action = action;
        this.row = row;
    }

    public CatchAction getAction() {
        return action;
    }

    public TableDescriptor getRow() {
        return row;
    }

}
