package broadcasting;

/**
 * Hears a broadcaster: the start status (0 = advertising), its stop, and the phone's support
 * state.
 */
public interface BroadcastListener {
    void onBroadcastStatus(int status);

    void onBroadcastStopped();

    void onBroadcastSupport(int state);
}
