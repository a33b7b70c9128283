package app.fwupdate;

import stream.CombineLatest;

import androidx.lifecycle.LifecycleOwner;

/**
 * Supplies firmware check results and starts a check bound to a lifecycle.
 */
public interface FwCheckSource {
    CombineLatest getResultFlow();
    void observeCheck(LifecycleOwner lifecycleOwner);
}
