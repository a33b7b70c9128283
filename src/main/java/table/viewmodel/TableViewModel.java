/*
 * Drives a device-table screen. A table is downloaded from the beacon configuration and published
 * through LiveData, and rows are edited through a dialog. The table is uploaded back, and live
 * value observation runs through the observing manager. Any row change stops observation, while a
 * successful download or upload starts it again through observeData. status follows observation as
 * IDLE, STARTED, STOPPED or ERROR. Every subscription is kept in one CompositeDisposable, which
 * onCleared clears. load must run first to set IDLE and subscribe to incoming row data.
 */
package table.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.device.DeviceType;
import app.device2.BeaconConfiguration;
import app.device2.DeviceInfo;
import app.events.ActionEvent;
import app.events.CatchAction;
import app.events.StatusCode;
import app.events.TransferEventType;
import app.result.Failure;
import app.result.Success;
import app.table.DeviceTable;
import app.table.TableEntry;
import app.table.ValueObserver;
import app.util2.CompletableUtils;
import app.util2.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.function.Consumer;

import terminal.ui.ViewModelBase;

import ui.editrow.EditRowDialogFragment;

public class TableViewModel extends ViewModelBase implements DefaultLifecycleObserver {
    private final ValueObserver observingManager;
    private final BeaconConfiguration config;
    private final Handler mainHandler;
    private final MutableLiveData<DeviceTable> currentTable;
    private final MutableLiveData<TransferEventType> transferEvent;
    private final MutableLiveData<ActionEvent> rowActionEvent;
    private final MutableLiveData<StatusCode> status;
    private final CompositeDisposable disposables;
    /**
     * Set when downloadTable subscribes to observeTable, and reset only when that stream errors.
     */
    private boolean tableObserved;

    public TableViewModel(Application application, ValueObserver observingManager, BeaconConfiguration config) {
        super(application);
        this.observingManager = observingManager;
        this.config = config;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.currentTable = new MutableLiveData<>();
        this.transferEvent = new MutableLiveData<>();
        this.rowActionEvent = new MutableLiveData<>();
        this.status = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
    }

    private void setUploadsSettings(boolean enable) {
        // ToggleSyncMapper compares the current settings with enable and writes the beaconing flag
        // only when they differ.
        Completable completable = config.getBaseSettings().flatMapCompletable(new ToggleSyncMapper(enable, this));
        Disposable disposable = CompletableUtils.subscribeQuietly(completable);
        disposables.add(disposable);
    }

    private void stopObserving() {
        // Only a STARTED status triggers a stop. For example, right after load the status is IDLE,
        // so nothing happens.
        if (status.getValue() == StatusCode.STATUS_STARTED) {
            Disposable disposable = CompletableUtils.subscribeCompletable(observingManager.stop(),
                    () -> markStopped(), error -> markObserveError(error));
            disposables.add(disposable);
        }
    }

    private void markStopped() {
        // postValue is used because it may be called from any thread.
        status.postValue(StatusCode.STATUS_STOPPED);
    }

    private void markObserveError(Throwable it) {
        status.postValue(StatusCode.STATUS_ERROR);
    }

    private void showAddRowDialog(FragmentManager fragmentManager, boolean advancedMode) {
        DeviceTable table = currentTable.getValue();
        if (table == null) {
            return;
        }
        // A null entry marks this as a new row, and the callback commits it to the table captured
        // here.
        EditRowDialogFragment.newInstance(fragmentManager, table.getMacAddresses(), null, table.getProtocol(), advancedMode,
                (row, rowCreated) -> onRowCreated(table, row, rowCreated));
    }

    /**
     * The dialog gets back whether commitRow changed the table. Only a change leads to the uploads
     * check, the stop of observation and the ACTION_CREATED event carrying the new row's internal
     * address.
     */
    private boolean onRowCreated(DeviceTable table, TableEntry row, TableEntry rowCreated) {
        boolean changed = table.commitRow(row, rowCreated);
        if (changed) {
            // device types from NEO_BEACON up to, not including, ADM31 switch the uploads setting on
            if (rowCreated.getDeviceType().getCode() >= DeviceType.NEO_BEACON.getCode()
                    && rowCreated.getDeviceType().getCode() < DeviceType.ADM31.getCode()) {
                setUploadsSettings(true);
            }
            stopObserving();
            rowActionEvent.setValue(new ActionEvent(CatchAction.ACTION_CREATED, rowCreated.getInternalAddress()));
        }
        return changed;
    }

    private void showEditRowDialog(FragmentManager fragmentManager, TableEntry entry, boolean advancedMode) {
        DeviceTable table = currentTable.getValue();
        if (table == null) {
            return;
        }
        EditRowDialogFragment.newInstance(fragmentManager, table.getMacAddresses(), entry, table.getProtocol(), advancedMode,
                (row, rowChanged) -> onRowChanged(table, row, rowChanged));
    }

    /**
     * Works like onRowCreated, without the uploads check, and emits ACTION_CHANGED.
     */
    private boolean onRowChanged(DeviceTable table, TableEntry row, TableEntry rowChanged) {
        boolean changed = table.commitRow(row, rowChanged);
        if (changed) {
            stopObserving();
            rowActionEvent.setValue(new ActionEvent(CatchAction.ACTION_CHANGED, rowChanged.getInternalAddress()));
        }
        return changed;
    }

    /**
     * The boolean from isAdm30From4 becomes the advancedMode argument of the dialog callbacks.
     */
    private static void deliverResult(Consumer consumer, DeviceInfo info) {
        consumer.accept(info.isAdm30From4());
    }

    /**
     * When device info cannot be read, advanced mode falls back to true.
     */
    private static void deliverFailure(Consumer consumer, Throwable error) {
        consumer.accept(Boolean.TRUE);
    }

    /**
     * Re-publishes the table that is already held and hands it to the observing manager.
     * Returns false when no table is held yet.
     */
    private boolean cacheCurrentTable() {
        DeviceTable table = currentTable.getValue();
        if (table == null) {
            return false;
        }
        // The same instance is set again so that observers get it once more, and the observing
        // manager is given it as well.
        currentTable.setValue(table);
        observingManager.setTable(table);
        return true;
    }

    private void downloadTable() {
        Logger.log(this, "Table download requested");
        // The subscription made on the first download stays live, also after a failed result, so
        // later requests only ask the device again; a released table is not downloaded again.
        if (tableObserved) {
            config.loadTable();
            return;
        }
        // The flag is set before subscribing so that a repeated request only goes through
        // loadTable.
        tableObserved = true;
        Disposable disposable = config.observeTable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(outcome -> {
                    Logger.log(this, "Table downloaded, result: " + outcome);
                    if (outcome instanceof Success) {
                        DeviceTable table = (DeviceTable) ((Success) outcome).getValue();
                        // The table is published before the events, so observers that react to
                        // them read the new table. observeData comes last, after the manager holds
                        // the table.
                        getCurrentTable().setValue(table);
                        getRowActionEvent().setValue(new ActionEvent(CatchAction.ACTION_UNCHANGED, 0));
                        getTransferEvent().setValue(TransferEventType.TYPE_DOWNLOAD_COMPLETED);
                        getObservingManager().setTable(table);
                        observeData();
                        return;
                    }
                    // A Failure result keeps the subscription alive and only signals the failed
                    // transfer.
                    if (outcome instanceof Failure) {
                        getTransferEvent().setValue(TransferEventType.TYPE_DOWNLOAD_FAILED);
                    }
                }, error -> {
                    // Clearing the flag makes the next downloadTable subscribe again.
                    tableObserved = false;
                    error.printStackTrace();
                    Logger.log(this, "Table download failed: " + error);
                    getTransferEvent().setValue(TransferEventType.TYPE_DOWNLOAD_FAILED);
                });
        disposables.add(disposable);
    }

    private void observeData() {
        Disposable disposable = CompletableUtils.subscribeCompletable(observingManager.start(),
                () -> markStarted(), error -> markStartError(error));
        disposables.add(disposable);
    }

    private void markStarted() {
        status.postValue(StatusCode.STATUS_STARTED);
    }

    private void markStartError(Throwable it) {
        status.postValue(StatusCode.STATUS_ERROR);
    }

    /**
     * With no table held, nothing is uploaded and no event is sent.
     */
    private void uploadTable() {
        Logger.log(this, "Table upload requested");
        DeviceTable table = currentTable.getValue();
        if (table == null) {
            return;
        }
        Disposable disposable = CompletableUtils.subscribeCompletable(config.writeTable(table),
                () -> onUploadFinished(), error -> onUploadFailed(error));
        disposables.add(disposable);
    }

    private void onUploadFinished() {
        Logger.log(this, "Table upload finished");
        // Clearing the dirty flag lets a later onCreate restart observation for this table.
        currentTable.getValue().setDirty(false);
        rowActionEvent.setValue(new ActionEvent(CatchAction.ACTION_UNCHANGED, 0));
        transferEvent.setValue(TransferEventType.TYPE_UPLOAD_COMPLETED);
        observeData();
    }

    private void onUploadFailed(Throwable it) {
        it.printStackTrace();
        Logger.log(this, "Table upload failed: " + it);
        transferEvent.setValue(TransferEventType.TYPE_UPLOAD_FAILED);
    }

    /**
     * A held table is republished. With no table held, observation is stopped and a download
     * starts.
     */
    public final void ensureTableLoaded() {
        if (!cacheCurrentTable()) {
            startLoading();
        }
    }

    /**
     * Switches the uploads setting off, empties the table in place, republishes the same instance
     * and stops observation. Without a held table it does nothing.
     */
    public final void releaseTable() {
        DeviceTable table = currentTable.getValue();
        if (table != null) {
            setUploadsSettings(false);
            table.clear();
            currentTable.setValue(table);
            stopObserving();
        }
    }

    /**
     * Show the "add row" dialog.
     * @param fragmentManager Contains app fragments.
     */
    public final void addRow(FragmentManager fragmentManager) {
        // Device info is fetched first, and the dialog opens only once advanced mode is known.
        runWithResult(advancedMode -> showAddRowDialog(fragmentManager, (Boolean) advancedMode));
    }

    public final void startLoading() {
        // Observation is stopped before the download. It restarts only after a Success result.
        stopObserving();
        downloadTable();
    }

    /**
     * Show the "edit row" dialog.
     */
    public final void editRow(TableEntry entry, FragmentManager fragmentManager) {
        runWithResult(advancedMode -> showEditRowDialog(fragmentManager, entry, (Boolean) advancedMode));
    }

    public final MutableLiveData<ActionEvent> getRowActionEvent() {
        return rowActionEvent;
    }

    protected final BeaconConfiguration getConfig() {
        return config;
    }

    protected final ValueObserver getObservingManager() {
        return observingManager;
    }

    public final MutableLiveData<StatusCode> getStatus() {
        return status;
    }

    public final MutableLiveData<TransferEventType> getTransferEvent() {
        return transferEvent;
    }

    public final MutableLiveData<DeviceTable> getCurrentTable() {
        return currentTable;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        // Observation restarts only when a table is held and has no unsaved edits. A dirty table
        // waits for syncTable.
        if (cacheCurrentTable()) {
            if (!currentTable.getValue().getDirty()) {
                observeData();
            }
        }
    }

    /**
     * The consumer always gets a Boolean, from the device info or true on error.
     */
    public final void runWithResult(Consumer onResultConsumer) {
        Disposable disposable = CompletableUtils.subscribeSingle(config.getDeviceInfo(),
                info -> deliverResult(onResultConsumer, info),
                error -> deliverFailure(onResultConsumer, error));
        disposables.add(disposable);
    }

    public final void deleteRow(TableEntry row) {
        DeviceTable table = currentTable.getValue();
        if (table != null) {
            Logger.log(this, "Deleting row: " + row.getInternalAddress() + ", " + row.getMacAddressString());
            // Observation stops and ACTION_DELETED is sent only when removeRow reports that the
            // table changed.
            if (table.removeRow(row)) {
                stopObserving();
                rowActionEvent.setValue(new ActionEvent(CatchAction.ACTION_DELETED, row.getInternalAddress()));
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        stopObserving();
        disposables.clear();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Observation stops here, but the subscriptions stay until onCleared.
        stopObserving();
    }

    public final void syncTable() {
        // Observation is stopped during the upload and restarts in onUploadFinished.
        stopObserving();
        uploadTable();
    }

    @Override
    public void load() {
        status.setValue(StatusCode.STATUS_IDLE);
        Disposable disposable = observingManager.getSubject().subscribe(rowData -> {
            // The row's internal address becomes the index carried by ACTION_DATA_ARRIVED.
            int index = ((TableEntry) rowData).getInternalAddress();
            // row updates may arrive off the main thread; the event is published on it
            mainHandler.post(() -> getRowActionEvent().setValue(new ActionEvent(CatchAction.ACTION_DATA_ARRIVED, index)));
        });
        disposables.add(disposable);
    }
}
