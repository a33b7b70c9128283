/*
 * Static helper that writes the beacon configuration straight into the fragment's configuration
 * field; the relay screen gets no connection from this class.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import app.device2.BeaconConfiguration;

/**
 * Sets the injected fields of a {@link RelayModeFragment}.
 */
public abstract class RelayModeFragmentInjector {
    public static void injectDeviceCommands(RelayModeFragment fragment, BeaconConfiguration configuration) {
        fragment.configuration = configuration;
    }
}
