/*
 * Declares the injection entry point for a LinkProcessFragment.
 */
package adm34.linking;

import com.telmefen.adm_ble_configurator.ui.scan.adm34_linking.LinkProcessFragment;

public interface LinkProcessInjector
{
    void injectLinkProcess(LinkProcessFragment instance);
}
