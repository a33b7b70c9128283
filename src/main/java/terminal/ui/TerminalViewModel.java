/*
 * Loads device settings through terminalState when terminalDispatcher reports it is available, and
 * publishes the outcome through LiveData fields: an offline flag, the loaded features, error
 * messages and a ready flag that starts false. load subscribes to loadSettings(); success runs
 * handleFeature, which records the features, calls the subclass hook onSettingsLoaded and, while
 * pendingLoads is zero, schedules markReady 500 ms later on the main looper. Failure turns the
 * throwable's localized message into a Message on errorMessage. The subscription handle is given
 * to disposables, on which onCleared calls d().
 */
package terminal.ui;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.bluetooth.RepositoryProvider;
import app.model.DeviceFeatures;
import app.result.Message;
import app.util2.CompletableUtils;
import app.util2.Logger;

import kotlin.jvm.internal.Intrinsics;

import terminal.TerminalConfig;
import terminal.TerminalState;

/**
 * Terminal view model.
 */
public abstract class TerminalViewModel extends ViewModelBase {
    private final MutableLiveData readyState;
    private final MutableLiveData featureState;
    private final MutableLiveData errorMessage;
    private final MutableLiveData offlineState;
    private final TerminalConfig terminalConfig;
    private final TerminalState terminalState;
    private final RepositoryProvider terminalDispatcher;
    private final L8.a_2 disposables;
    /**
     * Gate read by handleFeature: ready is scheduled only while this is 0.
     */
    private int pendingLoads;
    /**
     * Wall-clock milliseconds of the latest successful load, set in handleFeature.
     */
    private long lastLoadTime;

    /**
     * Creates view model with specified dispatcher and state.
     *
     * @param terminalDispatcher terminal dispatcher.
     * @param terminalState      terminal state.
     * @param terminalConfig     terminal config.
     * @param app                application context.
     */
    public TerminalViewModel(RepositoryProvider terminalDispatcher, TerminalState terminalState, TerminalConfig terminalConfig, Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(terminalDispatcher, "terminalDispatcher");
        Intrinsics.checkNotNullParameter(terminalState, "terminalState");
        Intrinsics.checkNotNullParameter(terminalConfig, "terminalConfig");
        Intrinsics.checkNotNullParameter(app, "app");
        this.terminalDispatcher = terminalDispatcher;
        this.terminalState = terminalState;
        this.terminalConfig = terminalConfig;
        this.offlineState = new MutableLiveData();
        this.featureState = new MutableLiveData();
        this.errorMessage = new MutableLiveData();
        // Starts FALSE so observers see not-ready until the delayed markReady runs.
        this.readyState = new MutableLiveData(Boolean.FALSE);
        this.disposables = new L8.a_2();
    }

    private void markReady() {
        this.readyState.n(Boolean.TRUE);
    }

    /**
     * Accepts loaded terminal features.
     *
     * @param terminalFeature loaded terminal features.
     */
    protected void handleFeature(final DeviceFeatures terminalFeature) {
        Intrinsics.checkNotNullParameter(terminalFeature, "terminalFeature");
        // The time and featureState are updated before the subclass hook, so onSettingsLoaded runs
        // after both.
        this.lastLoadTime = System.currentTimeMillis();
        this.featureState.n(terminalFeature);
        this.onSettingsLoaded(terminalFeature);
        if (this.pendingLoads == 0) {
            // Report readiness after a short delay.
            Logger.log(this, "Settings load finished");
            // The Handler is bound to the main looper, so markReady runs on the main thread
            // whatever thread delivered the result; features arriving at time t give ready at
            // about t + 500 ms.
            new Handler(Looper.getMainLooper()).postDelayed(() -> markReadyDelayed(this), 500);
        }
    } // handleFeature

    /**
     * Show error on error.
     *
     * @param message error text.
     */
    protected void showError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        errorMessage.n(new Message(message));
    } // showError

    /**
     * Called before the view model have been cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // Subscriptions are released only after the base class has reset its loaded flag.
        disposables.d();
    } // onCleared

    /**
     * Called when terminal settings are loaded.
     *
     * @param terminalFeature updated terminal features.
     */
    protected abstract void onSettingsLoaded(DeviceFeatures terminalFeature);

    /**
     * Loads view model data.
     */
    @Override
    protected void load() {
        // When offline, no subscription is made, and because loadOnce still marks the model
        // loaded, later loadOnce calls do not retry until onCleared.
        if (!terminalDispatcher.isAvailable()) {
            offlineState.n(Boolean.TRUE);
            return;
        }

        // The raw-typed callbacks are cast here and routed into the static helpers below.
        L8.b_2 cd = CompletableUtils.subscribeSingleWith(this.terminalState.loadSettings(),
                feature -> onFeatureSuccess(this, (DeviceFeatures) feature),
                error -> onFeatureError(this, (Throwable) error));
        disposables.a(cd);
    } // load


    private static final void markReadyDelayed(final TerminalViewModel viewModel) {
        viewModel.markReady();
    }

    private static final void onFeatureSuccess(final TerminalViewModel viewModel, DeviceFeatures deviceFeatures) {
        Intrinsics.checkNotNullParameter(deviceFeatures, "it");
        viewModel.handleFeature(deviceFeatures);
    }

    private static final void onFeatureError(final TerminalViewModel viewModel, Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "it");
        String errorText = throwable.getLocalizedMessage();
        // A throwable without a message, such as a bare RuntimeException, is shown as "N/A".
        if (errorText == null) {
            errorText = "N/A";
        }
        viewModel.showError(errorText);
    }


}
