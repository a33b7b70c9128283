package terminal.ui;

import android.app.Application;

import app.bluetooth.RepositoryProvider;
import app.model.DeviceFeatures;

import kotlin.jvm.internal.Intrinsics;

import terminal.TerminalConfig;
import terminal.TerminalState;

/**
 * Default terminal view model.
 */
public final class DefaultTerminalViewModel extends TerminalViewModel {


    /**
     * Creates view model with specified dispatcher and state.
     *
     * @param terminalDispatcher terminal dispatcher.
     * @param terminalState      terminal state.
     * @param terminalConfig     terminal config.
     * @param application        application context.
     */
    public DefaultTerminalViewModel(RepositoryProvider terminalDispatcher, TerminalState terminalState, TerminalConfig terminalConfig, Application application) {
        super(terminalDispatcher, terminalState, terminalConfig, application);
        // The superclass constructor performs the same checks first, so a null argument fails
        // there.
        Intrinsics.checkNotNullParameter(terminalDispatcher, "terminalDispatcher");
        Intrinsics.checkNotNullParameter(terminalState, "terminalState");
        Intrinsics.checkNotNullParameter(terminalConfig, "terminalConfig");
        Intrinsics.checkNotNullParameter(application, "application");
    }


    /**
     * Ignores the loaded features; only the null check runs, so null throws instead of passing
     * silently.
     */
    @Override
    protected void onSettingsLoaded(DeviceFeatures terminalFeature) {
        Intrinsics.checkNotNullParameter(terminalFeature, "terminalFeature");
    } // onSettingsLoaded
}
