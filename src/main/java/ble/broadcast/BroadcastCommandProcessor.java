/*
 * Turns a relay request into a broadcast by loading address, key and action into one reused
 * RelayCommandBuilder and restarting the broadcaster with it. It initializes the broadcaster
 * lazily on first use. state records the last action sent, and reset clears it to NONE.
 */
package ble.broadcast;

import broadcasting.BroadcastCommand;
import broadcasting.Broadcaster;
import broadcasting.CommandProcessor;

import android.util.Log;

public class BroadcastCommandProcessor implements CommandProcessor {

    private final Broadcaster broadcaster;
    private final BroadcastCommand command;

    private RelayAction state = RelayAction.NONE;

    public BroadcastCommandProcessor(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;

        command = new RelayCommandBuilder();
        reset();
    }

    private void setCommand(String address, String key, RelayAction action) {
        this.state = action;
        this.command.setAction(action);
        this.command.setAddress(address);
        this.command.setKey(key);
    }

    @Override public RelayAction getState() {
        return state;
    }

    @Override
    public void sendCommand(String address, String key, RelayAction action) {

        if (address == null) {
            return;
        }

        if (broadcaster == null) {
            Log.w("BRCST_CMD_PROC", "Can't execute command: broadcaster not exists");
            return;
        }

        // initialize is retried on every send until the broadcaster reports support.
        if (!broadcaster.isSupported()) {
            broadcaster.initialize();
        }

        // Stopping first lets startBroadcast act, because it ignores calls while a broadcast is
        // already started.
        broadcaster.stopBroadcast();

        setCommand(address, key, action);

        broadcaster.startBroadcast(command);
    }

    @Override
    public void reset() {
        broadcaster.stopBroadcast();

        state = RelayAction.NONE;
    }
}
