/*
 * Pairs a CatchAction with a row's internal address, both fixed at construction.
 */
package app.events;

/**
 * A row action and the internal address of the row it concerns.
 */
public final class ActionEvent {

    private final CatchAction action;
    private final int internalAddress;

    public ActionEvent(CatchAction action, int internalAddress) {
        this.action = action;
        this.internalAddress = internalAddress;
    }

    public CatchAction getAction() {
        return action;
    }

    public int getInternalAddress() {
        return internalAddress;
    }

    /**
     * component1 and component2 let Kotlin callers destructure it, as in val (action, address) =
     * event.
     */
    public CatchAction component1() {
        return action;
    }

    public int component2() {
        return internalAddress;
    }
}
