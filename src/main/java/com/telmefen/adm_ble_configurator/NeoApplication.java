/*
 * Application object that builds the dependency graph through its base class, keeps the injected
 * singletons and a scanning flag, and opens stored device archives at start. WorkManager calls
 * getWorkManagerConfiguration when it is first used and gets a default configuration.
 */
package com.telmefen.adm_ble_configurator;

import app.archive.ArchiveRegistry;

import app.di.BaseApplication;

import app.fwupdate.FwUpdateChecker;

import androidx.work.Configuration;

import update.UpdateChecker;

/**
 * The application: builds the component (see BaseApplication) and holds what it injects.
 * WorkManager starts on demand with its default configuration: the firmware checker injected at
 * start needs it before any content provider could set it up.
 */
public class NeoApplication extends BaseApplication implements Configuration.Provider {

    // Set by ApplicationFieldInjectors; so the fields are public.
    public UpdateChecker settingsStore;
    public FwUpdateChecker fwUpdateChecker;
    public ArchiveRegistry statusSettings;

    /**
     * Starts false and is changed only through setScanning.
     */
    private boolean scanning;

    /**
     * Marks that the preview (a scan started from the app settings) is on: the component then
     * hands out the preview's connection and cached settings instead of the device's.
     */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Opens the device archives already on storage, so a device's last sync time is known before
     * it connects again.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, which builds the component, so statusSettings is in place
        // before its archives load.
        statusSettings.loadArchives();
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // A fresh default configuration on each call, with no worker factory or logging level of
        // its own.
        return new Configuration.Builder().build();
    }
}
