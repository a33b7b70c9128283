/*
 * Lets the fragment's component manager inject the ADM32 settings page.
 */
package ui.adm32;

/**
 * Implemented by the component that sets an Adm32SettingsFragment's injected fields.
 */
public interface Adm32SettingsFragmentInjector {
    void inject(Adm32SettingsFragment fragment);
}
