/*
 * Lets a RelayModeFragment get its injected fields from whichever component implements this, by
 * passing itself to injectRelayModeScreen.
 */
package di;

import com.telmefen.adm_ble_configurator.ui.settings.adm34.RelayModeFragment;

/**
 * Implemented by the component that sets a RelayModeFragment's injected fields.
 */
public interface RelayModeInjector {
    void injectRelayModeScreen(RelayModeFragment fragment);
}
