/*
 * Callback that receives each state change of the firmware-check work.
 */
package app.fwupdate;

import androidx.work.WorkInfo;

public interface FwCheckListener{
    void onStateChanged(WorkInfo info);
}
