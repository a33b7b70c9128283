package terminal.ui;

/**
 * Implementers must provide both onDisconnect and onClear.
 */
public interface TerminalCallbacks {

    public void onDisconnect();

    public void onClear();

    /** A screen that works on the connected device has started. */
    void onHostStart();

    /** That screen has stopped. */
    void onHostStop();

    /** Shows the host's progress indicator. */
    void showProgress();

    /** Hides the host's progress indicator. */
    void hideProgress();
}
