package ui.relay;

import keys.KeyStorage;

public abstract class RelaySettingsBinder {

    /**
     * Writes the protected field directly, so this binder has to stay in the same package as the
     * fragment.
     */
    public static void setRelayStorage(RelaySettingsFragment fragment, KeyStorage relayStorage) {
        fragment.relayStorage = relayStorage;
    }
}
