/*
 * Reads firmware check results as a stream or starts a lifecycle-bound background check.
 */
package app.fwupdate;

import io.reactivex.rxjava3.core.Observable;

import androidx.lifecycle.LifecycleOwner;

public interface FwCheckSource {
    Observable getResultFlow();
    void observeCheck(LifecycleOwner lifecycleOwner);
}
