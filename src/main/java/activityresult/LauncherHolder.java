/*
 * Holds the currently registered launcher so that a long-lived wrapper can forward launch and
 * unregister calls to it. setLauncher must run before either call, and both throw
 * IllegalStateException while the launcher is null.
 */
package activityresult;

import result.ActivityResultLauncher;

import compat.LaunchOptions;

/** Helper to setup the configured [ActivityResultLauncher] lifecycle inside composition. */
public final class LauncherHolder {
    private ActivityResultLauncher launcher;

    public final void launch(Object input, LaunchOptions options) {
        // Reads the field once into a local so the null check and the call use the same reference.
        ActivityResultLauncher current = this.launcher;
        if (current == null) {
            throw new IllegalStateException("Launcher has not been initialized");
        } else {
            current.launch(input, options);
        }
    }

    public final void setLauncher(ActivityResultLauncher launcher) {
        this.launcher = launcher;
    }

    public final void unregister() {
        ActivityResultLauncher current = this.launcher;
        if (current == null) {
            throw new IllegalStateException("Launcher has not been initialized");
        } else {
            current.unregister();
        }
    }
}
