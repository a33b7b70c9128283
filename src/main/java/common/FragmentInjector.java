/*
 * One method, typed to ScanFragment alone, so no other fragment can be passed.
 */
package common;

import com.telmefen.adm_ble_configurator.ui.scan.ScanFragment;

/**
 * Implemented by the component that sets a ScanFragment's injected fields.
 */
public interface FragmentInjector {
    void inject(ScanFragment fragment);
}
