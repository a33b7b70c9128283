/*
 * Contract for sending a command as an LE advertisement, with a support check, setup, stop and
 * listener registration.
 */
package broadcasting;

/**
 * Sends BroadcastCommands as LE advertisements.
 */
public interface Broadcaster {
    boolean isSupported();

    boolean initialize();

    void startBroadcast(BroadcastCommand command);

    void stopBroadcast();

    void addListener(BroadcastListener listener);

    void removeListener(BroadcastListener listener);
}
