/*
 * Callback that receives a BtUpdateProgressFragment instance so it can be injected.
 */
package app.firmware;

import com.telmefen.uicommon.common_features.fwupdate_fragments.BtUpdateProgressFragment;

public interface BtUpdateProgressListener {
    void injectBtUpdateProgress(BtUpdateProgressFragment fragment);
}
