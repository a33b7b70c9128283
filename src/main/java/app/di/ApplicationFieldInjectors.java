/*
 * Static setters that assign the injected update checker, firmware update checker and archive
 * registry directly to the application's fields, with no null checks.
 */
package app.di;

import com.telmefen.adm_ble_configurator.NeoApplication;

import app.fwupdate.FwUpdateChecker;

import update.UpdateChecker;

import app.archive.ArchiveRegistry;

/**
 * Holds inject methods used to inject application fields
 */
public abstract class ApplicationFieldInjectors {

    public static void  injectSettingsStore(NeoApplication receiver, UpdateChecker field) {
        // NeoApplication.settingsStore
        receiver.settingsStore = field;
    }

    public static void  injectFwUpdateChecker(NeoApplication receiver, FwUpdateChecker field) {
        // NeoApplication.fwUpdateChecker
        receiver.fwUpdateChecker = field;
    }

    /**
     * The ArchiveRegistry goes into the field named statusSettings, so look for that field name
     * when tracing where the registry is used.
     */
    public static void  injectStatusSettings(NeoApplication receiver, ArchiveRegistry field) {
        // NeoApplication.statusSettings
        receiver.statusSettings = field;
    }

}
