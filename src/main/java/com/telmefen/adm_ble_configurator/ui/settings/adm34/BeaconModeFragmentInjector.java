/*
 * Static helpers that write the connection and the beacon configuration straight into the
 * fragment's public fields, one call per dependency. Nothing is checked, so a null argument simply
 * leaves the field null.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import app.device2.BeaconConfiguration;

import ble.gatt.BleConnection;

/**
 * Sets the injected fields of a {@link BeaconModeFragment}.
 */
public abstract class BeaconModeFragmentInjector {
    public static void injectConnectionManager(BeaconModeFragment fragment, BleConnection connection) {
        fragment.devDispatcher = connection;
    }

    public static void injectDeviceCommands(BeaconModeFragment fragment, BeaconConfiguration configuration) {
        fragment.configuration = configuration;
    }
}
