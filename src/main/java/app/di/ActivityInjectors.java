/*
 * Static setters that give a MainActivity its BLE connection and update checker by assigning the
 * objects straight to its fields.
 */
package app.di;

import ble.gatt.BleConnection;

import com.telmefen.adm_ble_configurator.MainActivity;

import update.UpdateChecker;

/**
 * Holds inject methods used for Activities
 */
public abstract class ActivityInjectors {
    public static void injectBleConnection(MainActivity instance, BleConnection bleConnection) {
        instance.bleConnection = bleConnection;
    }

    public static void injectSettingsStore(MainActivity instance, UpdateChecker settingsStore) {
        instance.settingsStore = settingsStore;
    }
}
