/*
 * Declares a single call through which the implementer receives the fragment and fills in its
 * dependencies.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

/**
 * Implemented by the component that sets an A35BeaconModeFragment's injected fields.
 */
public interface A35BeaconModeFragmentInjector {
    void injectA35BeaconMode(A35BeaconModeFragment fragment);
}
