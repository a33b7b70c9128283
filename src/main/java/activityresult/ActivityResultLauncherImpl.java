/*
 * Gives callers a fixed launcher object whose launch calls forward to a LauncherHolder, so the
 * launcher registered inside the holder can be replaced without the caller's reference changing.
 */
package activityresult;

import result.ActivityResultLauncher;

import composition.ValueState;

import compat.LaunchOptions;

/** Implementation of [ActivityResultLauncher] for the compose runtime. */
public final class ActivityResultLauncherImpl extends ActivityResultLauncher {
    private final LauncherHolder holder;
    private final ValueState callbackState;

    @Override
    public void launch(Object input, LaunchOptions options) {
        this.holder.launch(input, options);
    }

    @Override
    public void unregister() {
        // Unregistering is refused here because the holder's launcher is unregistered through
        // effect disposal instead.
        throw new UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult");
    }

    public ActivityResultLauncherImpl(LauncherHolder holder, ValueState callbackState) {
        this.holder = holder;
        this.callbackState = callbackState;
    }
}
