/*
 * Injection entry point that fills the fields of a ConnectedDeviceFragment.
 */
package app.ui.fragments;

import com.telmefen.adm_ble_configurator.ui.connection.ConnectedDeviceFragment;

public interface ConnectedDeviceFragmentInjector {
    void inject(ConnectedDeviceFragment fragment);
}
