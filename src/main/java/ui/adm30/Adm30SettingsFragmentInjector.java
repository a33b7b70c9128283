/*
 * Lets the fragment's component manager inject the ADM30 settings page.
 */
package ui.adm30;

/**
 * Implemented by the component that sets an Adm30SettingsFragment's injected fields.
 */
public interface Adm30SettingsFragmentInjector {
    void inject(Adm30SettingsFragment fragment);
}
