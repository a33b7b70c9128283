/*
 * Lets a BeaconModeFragment get its injected fields from whichever component implements this, by
 * passing itself to injectBeaconMode.
 */
package di;

import com.telmefen.adm_ble_configurator.ui.settings.adm34.BeaconModeFragment;

/**
 * Implemented by the component that sets a BeaconModeFragment's injected fields.
 */
public interface BeaconModeInjector {
    void injectBeaconMode(BeaconModeFragment fragment);
}
