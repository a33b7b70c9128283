package broadcasting;

import ble.broadcast.RelayAction;

/**
 * Sends relay actions to a device as broadcasts and remembers the last one sent.
 */
public interface CommandProcessor {
    RelayAction getState();

    void sendCommand(String address, String key, RelayAction action);

    void reset();
}
