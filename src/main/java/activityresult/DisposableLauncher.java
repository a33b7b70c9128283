/*
 * Disposal handle for a launcher effect: dispose unregisters whatever launcher the shared
 * LauncherHolder holds at that moment, and it throws if none is set.
 */
package activityresult;

import composition.EffectDisposal;

public final class DisposableLauncher implements EffectDisposal {
    final LauncherHolder launcherHolder;

    public DisposableLauncher(LauncherHolder launcherHolder) {
        this.launcherHolder = launcherHolder;
    }

    @Override
    public void dispose() {
        this.launcherHolder.unregister();
    }
}
