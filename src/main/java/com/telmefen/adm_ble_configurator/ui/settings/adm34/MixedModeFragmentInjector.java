/*
 * Static helpers that assign the connection and the beacon configuration to the fragment's
 * lateinit properties through their backing fields, which Kotlin exposes to Java with the
 * property's visibility. Both must run before the fragment reads these properties, or Kotlin
 * throws UninitializedPropertyAccessException.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import app.device2.BeaconConfiguration;

import ble.gatt.BleConnection;

/**
 * Sets the injected fields of a {@link MixedModeFragment}.
 */
public abstract class MixedModeFragmentInjector {
    public static void injectConnectionManager(MixedModeFragment fragment, BleConnection connection) {
        fragment.devDispatcher = connection;
    }

    public static void injectDeviceCommands(MixedModeFragment fragment, BeaconConfiguration configuration) {
        fragment.configuration = configuration;
    }
}
