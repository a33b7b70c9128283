package com.telmefen.adm_ble_configurator;

import app.di.BaseApplication;

import app.fwupdate.FwUpdateChecker;

import settings.SettingsStore;

import status.StatusSettings;

/**
 * The application: builds the component (see BaseApplication) and holds what it injects.
 */
public class NeoApplication extends BaseApplication {

    // Set by ApplicationFieldInjectors; so the fields are public.
    public SettingsStore settingsStore;
    public FwUpdateChecker fwUpdateChecker;
    public StatusSettings statusSettings;

    private boolean scanning;

    /**
     * Marks that a device scan was started from the app settings.
     */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }
}
