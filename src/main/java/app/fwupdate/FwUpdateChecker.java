/*
 * Starts a background firmware check for a model, reports its state changes to one listener, and
 * can detach.
 */
package app.fwupdate;

import app.model.ModelInfo;

import androidx.lifecycle.LifecycleOwner;

public interface FwUpdateChecker {
    void check(boolean force, boolean sensor, ModelInfo modelInfo);

    void observe(LifecycleOwner lifecycleOwner, FwCheckListener fwCheckListener);

    void stop();
}
