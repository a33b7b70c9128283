/*
 * View model whose load does nothing, so loadOnce only flips the loaded flag.
 */
package terminal.ui;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class NoOpTerminalViewModel extends ViewModelBase {

    public NoOpTerminalViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }


    @Override
    protected void load() {
    }
}
