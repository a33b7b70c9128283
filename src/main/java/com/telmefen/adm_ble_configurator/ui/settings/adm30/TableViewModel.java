/*
 * Keeps one sensor table for a settings screen and moves it between the sensor configuration, row
 * dialogs and an observing manager that reports updates for each row. A table comes in through the
 * tableResults stream or is found already held in tableData. After a successful download or upload
 * it is handed to the manager, and the manager is started. Delete, edit, create and release all
 * change the same TableData object in place and stop the manager, so only the next download or
 * upload restarts it, or c when the table is unmodified. Outcomes reach the screen through
 * eventLive, actionLive and statusLive.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm30;

import sensor.SensorConfig;
import sensor.WriteResult;

import disposables.CompositeDisposable;
import disposables.Disposable;

import dialogs.DialogRowFragment;

import reactive.Completable;

import schedulers.Schedulers;

import functions.Consumer;
import functions.Function;

import callbacks.ResultConsumer;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.q_2;
import androidx.lifecycle.D_2;
import androidx.lifecycle.t_2;
import androidx.lifecycle.u_2;

import tables.ObservingManager;
import tables.TableData;
import tables.TableRow;

import devices.DeviceType;

import events.ActionEvent;
import events.ActionType;
import events.EventType;
import events.ViewStatus;

import utils.AppLog;
import utils.RxHelper;

import results.ResultFailure;
import results.ResultSuccess;
import results.TableResult;

import base.BaseViewModel;

public class TableViewModel extends BaseViewModel implements t_2 {
   private final ObservingManager observingManager;
   private final SensorConfig sensorConfig;
   private final Handler handler;
   private final D_2 tableData;
   private final D_2 eventLive;
   private final D_2 actionLive;
   private final D_2 statusLive;
   private final CompositeDisposable disposables;
   /**
    * True while the tableResults subscription made by downloadTable is live. It is cleared only
    * when that stream reports an error, so the next download subscribes again.
    */
   private boolean tableResultsObserved;

   protected final SensorConfig getConfig() {
      return this.sensorConfig;
   }

   protected final ObservingManager getManager() {
      return this.observingManager;
   }

   public final D_2 getTableData() {
      return this.tableData;
   }

   public final D_2 getEventLive() {
      return this.eventLive;
   }

   public final D_2 getActionLive() {
      return this.actionLive;
   }

   public final D_2 getStatusLive() {
      return this.statusLive;
   }

   public TableViewModel(Application application, ObservingManager observingManager, SensorConfig sensorConfig) {
      super(application);
      this.observingManager = observingManager;
      this.sensorConfig = sensorConfig;
      this.handler = new Handler(Looper.getMainLooper());
      this.tableData = new D_2();
      this.eventLive = new D_2();
      this.actionLive = new D_2();
      this.statusLive = new D_2();
      this.disposables = new CompositeDisposable();
   }

   /**
    * Uses a table already held in tableData when there is one; only when none is held does it stop
    * the manager and download from the sensor.
    */
   public final void load() {
      if (!this.restoreLocalTable()) {
         this.refreshTable();
      }

   }

   public final void refreshTable() {
      this.stopManager();
      this.downloadTable();
   }

   /**
    * Stops the manager before the sensor table is rewritten; uploadTable starts it again only
    * after the upload completes.
    */
   public final void uploadAndRefresh() {
      this.stopManager();
      this.uploadTable();
   }

   public final void openCreateDialog(final q_2 fragmentManager) {
      // The dialog opens from the capability callback, so it appears only after the sensor answers
      // or the request fails.
      this.executeWithConnection(supportTableCreation -> TableViewModel.this.showCreateDialog(fragmentManager, (Boolean) supportTableCreation));
   }

   public final void editRow(final TableRow row, final q_2 fragmentManager) {
      this.executeWithConnection(supportTableCreation -> TableViewModel.this.showChangeDialog(fragmentManager, row, (Boolean) supportTableCreation));
   }

   public final void deleteRow(TableRow row) {
      TableData tableData = (TableData)this.tableData.e();
      if (tableData != null) {
         AppLog.log(this, "Deleting row: " + row.getId() + ", " + row.getName());
         // The manager is stopped and ACTION_DELETED is sent only when removeRow reports a change;
         // a row not in the table changes nothing, though the log line above is written either
         // way.
         if (tableData.removeRow(row)) {
            this.stopManager();
            this.actionLive.n(new ActionEvent(ActionType.ACTION_DELETED, row.getId()));
         }
      }

   }

   public final void releaseTable() {
      TableData tableData = (TableData)this.tableData.e();
      if (tableData != null) {
         // Asks for BrireVio to be turned off before the rows are cleared and the emptied table is
         // handed back to tableData. StateChangeMapper skips the write when the sensor already
         // reads off.
         this.updateBrireVio(false);
         tableData.clear();
         this.tableData.n(tableData);
         this.stopManager();
      }

   }

   /**
    * statusLive moves to STATUS_STARTED only when the start Completable finishes and to
    * STATUS_ERROR when it fails; stopManager depends on that value.
    */
   private final void startManager() {
      Disposable disposable = RxHelper.subscribe(this.observingManager.start(),
            () -> TableViewModel.this.statusLive.l(ViewStatus.STATUS_STARTED),
            it -> TableViewModel.this.statusLive.l(ViewStatus.STATUS_ERROR));
      this.disposables.add(disposable);
   }

   private final void stopManager() {
      // A stop is sent only when the last recorded status is STATUS_STARTED, so repeated calls, or
      // calls before any start has finished, send no extra stop.
      if (this.statusLive.e() == ViewStatus.STATUS_STARTED) {
         Disposable disposable = RxHelper.subscribe(this.observingManager.stop(),
               () -> TableViewModel.this.statusLive.l(ViewStatus.STATUS_STOPPED),
               it -> TableViewModel.this.statusLive.l(ViewStatus.STATUS_ERROR));
         this.disposables.add(disposable);
      }

   }

   private final void downloadTable() {
      AppLog.log(this, "Table download requested");
      // Once the first download has subscribed, that subscription is still live, so asking
      // the sensor to reload is enough; subscribing again would deliver each result twice.
      if (this.tableResultsObserved) {
         this.sensorConfig.requestTableReload();
      } else {
         this.tableResultsObserved = true;
         Disposable disposable = this.sensorConfig.tableResults().observeOn(Schedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
               onDownloaded((TableResult) o);
            }

            public final void onDownloaded(TableResult it) {
               AppLog.log(TableViewModel.this, "Table downloaded, result: " + it);
               // On success the table is published, the action state is reset with
               // ACTION_UNCHANGED and id 0, and the same table is given to the manager before it
               // starts. A ResultFailure only reports TYPE_DOWNLOAD_FAILED and leaves the manager
               // stopped, while the subscription stays live.
               if (it instanceof ResultSuccess) {
                  TableData table = (TableData)((ResultSuccess)it).getData();
                  TableViewModel.this.getTableData().n(table);
                  TableViewModel.this.getActionLive().n(new ActionEvent(ActionType.ACTION_UNCHANGED, 0));
                  TableViewModel.this.getEventLive().n(EventType.TYPE_DOWNLOAD_COMPLETED);
                  TableViewModel.this.getManager().setTable(table);
                  TableViewModel.this.startManager();
               } else if (it instanceof ResultFailure) {
                  TableViewModel.this.getEventLive().n(EventType.TYPE_DOWNLOAD_FAILED);
               }

            }
         }, new Consumer() {
            @Override
            public void accept(Object o) {
               onDownloadError((Throwable) o);
            }

            public final void onDownloadError(Throwable it) {
               it.printStackTrace();
               // An error ends the tableResults subscription, so the flag is cleared here. The
               // next refreshTable then subscribes again instead of only calling
               // requestTableReload.
               TableViewModel.this.tableResultsObserved = false;
               AppLog.log(TableViewModel.this, "Table download failed: " + it);
               TableViewModel.this.getEventLive().n(EventType.TYPE_DOWNLOAD_FAILED);
            }
         });
         this.disposables.add(disposable);
      }

   }

   private final void uploadTable() {
      AppLog.log(this, "Table upload requested");
      TableData tableData = (TableData)this.tableData.e();
      if (tableData != null) {
         // On success the upload clears the table's modified flag, which c checks before
         // restarting the manager, reports TYPE_UPLOAD_COMPLETED and starts the manager. On
         // failure it only reports TYPE_UPLOAD_FAILED, so the manager stopped by uploadAndRefresh
         // stays stopped.
         Disposable disposable = RxHelper.subscribe(this.sensorConfig.uploadTable(tableData), () -> {
            AppLog.log(TableViewModel.this, "Table upload finished");
            Object current = TableViewModel.this.tableData.e();
            ((TableData)current).setModified(false);
            TableViewModel.this.actionLive.n(new ActionEvent(ActionType.ACTION_UNCHANGED, 0));
            TableViewModel.this.eventLive.n(EventType.TYPE_UPLOAD_COMPLETED);
            TableViewModel.this.startManager();
         }, it -> {
            Throwable error = (Throwable) it;
            error.printStackTrace();
            AppLog.log(TableViewModel.this, "Table upload failed: " + error);
            TableViewModel.this.eventLive.n(EventType.TYPE_UPLOAD_FAILED);
         });
         this.disposables.add(disposable);
      }

   }

   /**
    * Returns true when tableData already holds a table, passing that same object back to tableData
    * and to the observing manager without contacting the sensor. Returns false when no table is
    * held.
    */
   private final boolean restoreLocalTable() {
      TableData tableData = (TableData)this.tableData.e();
      if (tableData != null) {
         this.tableData.n(tableData);
         this.observingManager.setTable(tableData);
         return true;
      } else {
         return false;
      }
   }

   private final void showChangeDialog(final q_2 fragmentManager, final TableRow row, boolean supportTableCreation) {
      final TableData currentTable = (TableData)this.tableData.e();
      if (currentTable == null) {
         return;
      }

      // The dialog receives the current rows, the row being edited and the table source. Its
      // callback returns whether replaceRow changed the table, and only then is the manager
      // stopped and ACTION_CHANGED sent with the new row's id.
      DialogRowFragment.show(fragmentManager, currentTable.getRows(), row, currentTable.getSource(), supportTableCreation, (oldRow, rowCreated) -> {
         boolean editingFinished = currentTable.replaceRow(oldRow, rowCreated);
         if (editingFinished) {
            TableViewModel.this.stopManager();
            TableViewModel.this.actionLive.n(new ActionEvent(ActionType.ACTION_CHANGED, rowCreated.getId()));
         }

         return editingFinished;
      });
   }

   private final void updateBrireVio(boolean state) {
      Function mapper = new StateChangeMapper(state, this);
      // brireVioState is read first, and flatMapCompletable passes each reading through
      // StateChangeMapper, so a write is issued only when the sensor's value differs from state.
      Completable completable = this.sensorConfig.brireVioState().flatMapCompletable(mapper);
      Disposable disposable = RxHelper.subscribe(completable);
      this.disposables.add(disposable);
   }

   private final void showCreateDialog(final q_2 fragmentManager, boolean supportTableCreation) {
      final TableData currentTable = (TableData)this.tableData.e();
      if (currentTable == null) {
         return;
      }

      // Follows the same flow as showChangeDialog, but no row is passed in. After replaceRow
      // accepts the created row, its device type may trigger a BrireVio enable before the manager
      // is stopped and ACTION_CREATED carries the new id.
      DialogRowFragment.show(fragmentManager, currentTable.getRows(), null, currentTable.getSource(), supportTableCreation, (oldRow, rowCreated) -> {
         boolean addingFinished = currentTable.replaceRow(oldRow, rowCreated);
         if (addingFinished) {
            // device types from NEO_BEACON up to (not including) ADM31 switch auto catch on
            if (rowCreated.getDeviceType().getCode() >= DeviceType.NEO_BEACON.getCode() && rowCreated.getDeviceType().getCode() < DeviceType.ADM31.getCode()) {
               TableViewModel.this.updateBrireVio(true);
            }

            TableViewModel.this.stopManager();
            TableViewModel.this.actionLive.n(new ActionEvent(ActionType.ACTION_CREATED, rowCreated.getId()));
         }

         return addingFinished;
      });
   }

   @Override
   public void c(u_2 owner) {
      super.c(owner);
      // The table is picked up from tableData again, and the manager restarts only if the table
      // has no unsaved changes. A modified table keeps the manager stopped until it is uploaded.
      if (this.restoreLocalTable()) {
         Object current = this.tableData.e();
         if (!((TableData)current).isModified()) {
            this.startManager();
         }
      }

   }

   @Override
   public void onDestroy(u_2 owner) {
      super.onDestroy(owner);
      this.stopManager();
   }

   @Override
   protected void m() {
      super.m();
      this.stopManager();
      this.disposables.dispose();
   }

   @Override
   public void onInit() {
      // statusLive starts at STATUS_IDLE, so stopManager sends nothing until a start has
      // completed.
      this.statusLive.n(ViewStatus.STATUS_IDLE);
      Disposable disposable = this.observingManager.rowUpdates().subscribe(new Consumer() {
         @Override
         public void accept(Object o) {
            onRowData((TableRow) o);
         }

         public final void onRowData(TableRow rowData) {
            int rowId = rowData.getId();
            // rowUpdates is subscribed without observeOn, so each ACTION_DATA_ARRIVED event is
            // posted through the main-looper handler, carrying the id read beforehand.
            TableViewModel.this.handler.post(() -> TableViewModel.this.getActionLive().n(new ActionEvent(ActionType.ACTION_DATA_ARRIVED, rowId)));
         }
      });
      this.disposables.add(disposable);
   }

   /**
    * Asks the sensor for its capabilities and passes supportsTableCreation to the consumer. If the
    * request fails, the consumer still runs with true, so the dialogs open with
    * supportTableCreation set.
    */
   public final void executeWithConnection(ResultConsumer onResultConsumer) {
      Consumer onSuccess = it -> onResultConsumer.accept(((WriteResult) it).supportsTableCreation());
      Consumer onError = it -> onResultConsumer.accept(true);
      Disposable disposable = RxHelper.subscribeSingle(this.sensorConfig.requestCapabilities(), onSuccess, onError);
      this.disposables.add(disposable);
   }
}
