/*
 * Turns the connected device's state into FwCheckResult values pushed through one BehaviorSubject,
 * so late subscribers still get the latest result. getResultFlow reads the locally stored firmware
 * index for the device's model and emits right away. observeCheck first starts a forced background
 * check through FwUpdateChecker and waits for that work to finish. It then runs the same local
 * read and detaches from the worker. Errors on the device state stream become a fallback result,
 * and this class never calls onError or onComplete on the subject. Every result built here has
 * isOnlyManualUpdateAvailable false.
 */
package app.fwupdate;

import app.connection.ConnectionController;
import app.model.LegacyModel;
import app.model.ModelInfo;

import device.update.DeviceInfo;
import device.update.UpdateStore;
import androidx.work.WorkInfo;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;
import app.util2.CompletableUtils;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.LifecycleOwner;

import java.io.IOException;
import java.util.Map;

public final class FwCheckPresenter implements FwCheckSource {
    private final ConnectionController deviceDispatcher;
    private final FwUpdateChecker fwUpdateChecker;
    /**
     * Holds the most recent result, is shared by both check paths, and is replayed to each new
     * subscriber.
     */
    private final Subject<FwCheckResult> resultSubject;

    public FwCheckPresenter(FwUpdateChecker fwUpdateChecker, ConnectionController deviceDispatcher) {
        Intrinsics.checkNotNullParameter(fwUpdateChecker, "fwUpdateChecker");
        Intrinsics.checkNotNullParameter(deviceDispatcher, "deviceDispatcher");
        this.fwUpdateChecker = fwUpdateChecker;
        this.deviceDispatcher = deviceDispatcher;
        Subject<FwCheckResult> create = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        this.resultSubject = create;
    }

    private long readLastUpdateTime(ModelInfo deviceType) throws IOException {
        // The index is chosen by whether the model is modern, and a model absent from it yields 0.
        Map<ModelInfo, Long> all = UpdateStore.loadIndex(deviceType.isModern());
        Intrinsics.checkNotNullExpressionValue(all, "readIndexFile(...)");
        Long l = all.get(deviceType);
        return l != null ? l.longValue() : 0;
    }

    /**
     * Each call opens a new subscription to the device state stream, and every state it delivers
     * produces one emitted result.
     */
    private void subscribeCheck() {
        CompletableUtils.subscribe(this.deviceDispatcher.getStateObservable(), 
            result -> handleResult(this, (DeviceInfo) result), 
            error -> handleError(this, error)
        );
    }

    public Observable getResultFlow() {
        // The check starts before the subject is handed back, so the subscriber receives this
        // call's result once the device state arrives.
        subscribeCheck();
        return this.resultSubject;
    }

    public void observeCheck(LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        CompletableUtils.subscribe(this.deviceDispatcher.getStateObservable(),
            result -> checkAndObserve(this, lifecycleOwner, (DeviceInfo) result),
            error -> handleObserveError(this, error)
        );
    }

    private static void handleResult(FwCheckPresenter presenter, DeviceInfo it) {
        Intrinsics.checkNotNullParameter(it, "it");
        int actualVersion = UpdateStore.getLatestVersion(it.getDeviceType());
        int currentVersion = it.getCurrentVersion();
        String fwFilePath = null;
        // With no stored version, one result with null path is emitted.
        if (actualVersion == -1) {
            presenter.resultSubject.onNext(new FwCheckResult(it.getDeviceType(), currentVersion, actualVersion, 0, false, null, 32, null));
            return;
        } else if (actualVersion > currentVersion) {
            fwFilePath = UpdateStore.findUpdateFile(it.getDeviceType(), actualVersion);
        }
        long lastUpdateTime = 0;
        // If the index can't be read, the IOException is dropped and the result carries a last
        // update time of 0.
        try {
            lastUpdateTime = presenter.readLastUpdateTime(it.getDeviceType());
        } catch (IOException e) {}
        presenter.resultSubject.onNext(new FwCheckResult(it.getDeviceType(), currentVersion, actualVersion, lastUpdateTime, false, fwFilePath));
    }

    private static void handleError(FwCheckPresenter presenter, Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Fallback result with model ADM007, current version -1, stored version 0 and no path.
        presenter.resultSubject.onNext(new FwCheckResult(LegacyModel.ADM007, -1, 0, 0, false, null, 32, null));
    }

    private static void checkAndObserve(FwCheckPresenter presenter, LifecycleOwner lifecycleOwner, DeviceInfo it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The check is forced and must run before observe, because the WorkManager implementation
        // assigns the LiveData that observe attaches to only inside check.
        presenter.fwUpdateChecker.check(true, it.getDeviceType().isModern(), it.getDeviceType());
        presenter.fwUpdateChecker.observe(lifecycleOwner, workInfo -> onWorkFinished(presenter, workInfo));
    }

    /**
     * Once the work has finished, re-reads the local result and detaches from the worker.
     */
    private static void onWorkFinished(FwCheckPresenter presenter, WorkInfo workInfo) {
        // Enqueued, running and blocked states are ignored, while succeeded, failed and cancelled
        // all trigger the re-read.
        if (!workInfo.getState().isFinished()) {
            return;
        }
        presenter.subscribeCheck();
        // Removing the observer and listener stops later updates of the same work from triggering
        // more reads.
        presenter.fwUpdateChecker.stop();
    }

    private static void handleObserveError(FwCheckPresenter presenter, Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Same fallback as handleError, so both paths report a failed device read identically.
        presenter.resultSubject.onNext(new FwCheckResult(LegacyModel.ADM007, -1, 0, 0, false, null, 32, null));
    }
}
