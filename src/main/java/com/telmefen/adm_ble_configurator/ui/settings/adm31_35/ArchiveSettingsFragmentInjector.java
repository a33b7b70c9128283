/*
 * Its single method receives the archive settings fragment and fills in all of that fragment's
 * injected fields.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

/**
 * Implemented by the component that sets an ArchiveSettingsFragment's injected fields.
 */
public interface ArchiveSettingsFragmentInjector {
    void injectArchiveSettingsScreen(ArchiveSettingsFragment fragment);
}
