/*
 * Callback that receives a TableRootFragment once it is ready.
 */
package ui.editrow;

import com.telmefen.adm_ble_configurator.ui.settings.adm30.fragments.TableRootFragment;

public interface TableRootListener {
    void onTableRootReady(TableRootFragment rootFragment);
}
