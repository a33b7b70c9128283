/*
 * Writes a credential storage into a fragment's protected relayStorage field from within the
 * package.
 */
package ui.relay;

import credentials.DeviceCredentialStorage;

public abstract class RelaySettingsBinder {

    public static void setRelayStorage(RelaySettingsFragment fragment, DeviceCredentialStorage relayStorage) {
        fragment.relayStorage = relayStorage;
    }
}
