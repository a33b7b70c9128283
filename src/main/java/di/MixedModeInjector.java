/*
 * Lets a MixedModeFragment get its injected fields from whichever component implements this, by
 * passing itself to injectMixedMode.
 */
package di;

import com.telmefen.adm_ble_configurator.ui.settings.adm34.MixedModeFragment;

/**
 * Implemented by the component that sets a MixedModeFragment's injected fields.
 */
public interface MixedModeInjector {
    void injectMixedMode(MixedModeFragment fragment);
}
