/*
 * Maps the connection and update flags onto the two visibility questions the scan screen asks. The
 * scanning flag is stored but neither answer reads it.
 */
package status;

import common.VisibilityState;

/**
 * Scan status as the scan screen renders it: multi-select is offered while the connection manager
 * is connected, and the device list is shown while scan updates are required.
 */
public class ScanStatus implements VisibilityState {
    private final boolean connected;
    private final boolean scanning;
    private final boolean updateRequired;

    public ScanStatus(boolean connected, boolean scanning, boolean updateRequired) {
        this.connected = connected;
        this.scanning = scanning;
        this.updateRequired = updateRequired;
    }

    @Override
    public boolean isMenuVisible() {
        return connected;
    }

    @Override
    public boolean isListVisible() {
        // Bluetooth-on drives list visibility, because updateRequired comes from the update check.
        return updateRequired;
    }
}
