/*
 * Callback that receives a BtUpdateSelectionFragment instance so it can be injected.
 */
package app.firmware;

import com.telmefen.uicommon.common_features.fwupdate_fragments.BtUpdateSelectionFragment;

public interface BtUpdateSelectionListener {
    void injectBtUpdateSelection(BtUpdateSelectionFragment fragment);
}
