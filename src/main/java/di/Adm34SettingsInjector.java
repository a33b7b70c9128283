/*
 * Lets an Adm34SettingsFragment get its injected fields from whichever component implements this,
 * by passing itself to injectAdm34Settings.
 */
package di;

import com.telmefen.adm_ble_configurator.ui.settings.adm34.Adm34SettingsFragment;

/**
 * Implemented by the component that sets a Adm34SettingsFragment's injected fields.
 */
public interface Adm34SettingsInjector {
    void injectAdm34Settings(Adm34SettingsFragment fragment);
}
