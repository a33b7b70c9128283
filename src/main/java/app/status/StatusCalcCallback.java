/*
 * Declares one callback that hands a status calculation fragment to its implementer.
 */
package app.status;

import com.telmefen.uicommon.common_features.status_calculation.StatusCalcFragment;

public interface StatusCalcCallback {
    void injectStatusCalc(StatusCalcFragment f);
}
