/*
 * Injection entry point that fills the fields of a ConnectionWaitFragment.
 */
package app.ui.fragments;

import com.telmefen.adm_ble_configurator.ui.connection.ConnectionWaitFragment;

public interface ConnectionWaitFragmentInjector {
    void inject(ConnectionWaitFragment connectionWaitFragment);
}
