/*
 * Drives a device scan through a DevicePoller and reports progress on two LiveData streams:
 * StatusCode values and CatchRowPair row events. load sets IDLE and subscribes to the
 * configuration table; each Success outcome stores the DeviceTable as the session, hands it to the
 * poller and registers the listener. startScan and stopScan first set WAITING, then set
 * STARTED/STOPPED or ERROR when the poller's completable finishes. submitRows stops the scan and
 * commits the generated commands to the session. Every subscription goes into one
 * CompositeDisposable, which is cleared in onCleared.
 */
package app.brirevio;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import app.table.DevicePoller;
import app.table.DeviceTable;
import app.table.TableDescriptor;
import app.table.TableEntry;

import app.device.ProtocolType;

import app.device2.BeaconConfiguration;

import app.result.Outcome;
import app.result.Success;

import app.util2.CompletableUtils;

import app.events.CatchAction;
import app.events.StatusCode;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import terminal.ui.ViewModelBase;

import java.util.Iterator;
import java.util.List;

public final class CatchViewModel extends ViewModelBase {
    /**
     * Holds StatusCode values; actionLiveData holds CatchRowPair values.
     */
    private final androidx.lifecycle.MutableLiveData statusLiveData;
    private final androidx.lifecycle.MutableLiveData actionLiveData;
    private final CompositeDisposable disposables;

    private final DevicePoller manager;
    /**
     * Bound to the main looper so the poller callbacks run setValue on the main thread, as
     * LiveData requires.
     */
    private final Handler handler;
    /**
     * Built once, so the same instance is passed to addObserver on each load outcome.
     */
    private final DevicePoller.Listener listener;

    private final BeaconConfiguration sensorConfig;
    /**
     * Null until load receives a Success outcome; getProtocol and submitRows check for that.
     */
    private DeviceTable session;

    public CatchViewModel(@NonNull Application application,
                          DevicePoller brireVioManager,
                          BeaconConfiguration sensorConfiguration) {
        super(application);

        this.manager = brireVioManager;
        this.sensorConfig = sensorConfiguration;
        handler = new Handler(Looper.getMainLooper());

        statusLiveData = new androidx.lifecycle.MutableLiveData();
        actionLiveData = new androidx.lifecycle.MutableLiveData();
        disposables = new CompositeDisposable();

        listener = new DevicePoller.Listener() {
            private static final void notifyStopped(CatchViewModel vm) {
                vm.getStatusLiveData().setValue(StatusCode.STATUS_STOPPED);
            }

            private static final void postAction(CatchViewModel vm, TableDescriptor row) {
                CatchAction action = CatchAction.ACTION_CREATED;
                vm.getActionLiveData().setValue(new CatchRowPair(action, row));
            }

            @Override
            public void onRecord(TableDescriptor row) {
                // Each record becomes an ACTION_CREATED pair on the action stream.
                handler.post(() -> postAction(CatchViewModel.this, row));
            }

            @Override
            public void onTimeout() {
                // A poller timeout is reported as STATUS_STOPPED.
                handler.post(() -> notifyStopped(CatchViewModel.this));
            }
        };
    }

    public final androidx.lifecycle.MutableLiveData getActionLiveData() {
        return this.actionLiveData;
    }

    public final androidx.lifecycle.MutableLiveData getStatusLiveData() {
        return this.statusLiveData;
    }

    public final ProtocolType getProtocol() {
        // Falls back to OMNICOMM while no session is loaded.
        return session != null ? session.getProtocol() : ProtocolType.OMNICOMM;
    }

    /**
     * Acts only when the current status is STARTED. It subscribes to the poller's resumeScan
     * completable and sets STOPPED on completion or ERROR on failure.
     */
    private final void refreshStatus() {
        StatusCode status = (StatusCode) statusLiveData.getValue();
        if (status == StatusCode.STATUS_STARTED) {
            Disposable d = CompletableUtils.subscribeCompletableWith(
                    this.manager.resumeScan(),
                    () -> markStopped(this),
                    (Throwable e) -> markError(this, e));
            this.disposables.add(d);
        }
    }

    private static final void markStopped(CatchViewModel vm) {
        vm.statusLiveData.setValue(StatusCode.STATUS_STOPPED);
    }

    private static final void markError(CatchViewModel vm, Throwable it) {
        vm.statusLiveData.setValue(StatusCode.STATUS_ERROR);
    }

    /**
     * Stops the scan first. Each TableEntry produced by createCommands is then committed with a
     * null first argument; if the session is still null, the entries are created but none is
     * committed.
     */
    public final void submitRows(@NonNull List rows) {
        this.stopScan();
        Iterator iter = this.manager.createCommands(rows).iterator();

        while(iter.hasNext()) {
            TableEntry e = (TableEntry) iter.next();
            if (this.session != null)
                this.session.commitRow(null, e);
        }

    }

    /**
     * The threshold and type filter are set on the poller before startScan is subscribed. Status
     * stays WAITING until the completable ends.
     */
    public final void startScan(int threshold,
                                List deviceTypeFilter,
                                boolean saveLog) {
        manager.setSignalThreshold(threshold);
        manager.setDeviceTypes(deviceTypeFilter);
        this.statusLiveData.setValue(StatusCode.STATUS_WAITING);

        Disposable d = CompletableUtils.subscribeCompletableWith(
                this.manager.startScan(saveLog),
                () -> markStarted(this),
                (Throwable e) -> markStartError(this, e));
        this.disposables.add(d);
    }

    private static final void markStarted(CatchViewModel vm) {
        vm.statusLiveData.setValue(StatusCode.STATUS_STARTED);
    }

    private static final void markStartError(CatchViewModel vm, Throwable it) {
        vm.statusLiveData.setValue(StatusCode.STATUS_ERROR);
    }

    /**
     * Sets WAITING until resumeScan ends, then STOPPED on completion or ERROR on failure.
     */
    public final void stopScan() {
        this.statusLiveData.setValue(StatusCode.STATUS_WAITING);
        Disposable d = CompletableUtils.subscribeCompletableWith(
                this.manager.resumeScan(),
                () -> markStoppedOnClear(this),
                (Throwable e) -> markClearError(this, e));
        this.disposables.add(d);
    }

    private static final void markStoppedOnClear(CatchViewModel vm) {
        vm.statusLiveData.setValue(StatusCode.STATUS_STOPPED);
    }

    private static final void markClearError(CatchViewModel vm, Throwable it) {
        vm.statusLiveData.setValue(StatusCode.STATUS_ERROR);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // The status is checked before the poller is reset; afterwards every collected
        // subscription is disposed.
        this.refreshStatus();
        this.manager.reset();
        this.disposables.clear();
    }

    @Override
    protected void load() {
        // IDLE is the status before any scan call.
        statusLiveData.setValue(StatusCode.STATUS_IDLE);

        var bus = sensorConfig.observeTable();
        Disposable d = bus.subscribe(new Consumer() {

            @Override
            public void accept(Object o) {
                this.onOutcome((Outcome) o);
            }

            public void onOutcome(Outcome it) {
                // Outcomes other than Success are ignored, so the session keeps its previous value
                // or stays null.
                if (it instanceof Success) {
                    session = (DeviceTable) ((Success) it).getValue();
                    manager.setDevice(session);
                    manager.addObserver(listener);
                }

            }
        });
        disposables.add(d);
    }
}
