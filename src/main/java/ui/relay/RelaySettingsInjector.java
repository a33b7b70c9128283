/*
 * Single-method interface whose inject call receives a RelaySettingsFragment.
 */
package ui.relay;

public interface RelaySettingsInjector {
    void inject(RelaySettingsFragment fragment);
}
