package terminal.ui;

/**
 * Implementers must provide both onDisconnect and onClear.
 */
public interface TerminalCallbacks {

    public void onDisconnect();

    public void onClear();
}
