/*
 * Single entry point, injectAdm31Settings, for filling in a SensorSettingsFragment's dependencies.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

/**
 * Implemented by the component that sets a SensorSettingsFragment's injected fields.
 */
public interface SensorSettingsFragmentInjector {
    void injectAdm31Settings(SensorSettingsFragment fragment);
}
