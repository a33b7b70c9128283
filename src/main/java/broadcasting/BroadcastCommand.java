package broadcasting;

import ble.broadcast.RelayAction;

/**
 * A command sent to nearby devices as a BLE advertisement: the manufacturer id it goes out under
 * (getMaxLength) and its payload for the given address, key and action.
 */
public interface BroadcastCommand {
    void setKey(String key);

    void setAddress(String address);

    void setAction(RelayAction action);

    byte[] getPayload();

    int getMaxLength();
}
