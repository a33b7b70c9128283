/*
 * Runs an auto-catch session against the sensor table. onInit takes each successful tableResults
 * value as the current table and gives it, with the listener, to the AutoCatchManager. startCatch
 * sets the timeout and device-type filter before starting the manager. Caught rows and stops come
 * back through the listener and are posted through the main-looper handler to rowLive and
 * statusLive. addRows stops the session and inserts the chosen rows into the shared TableData.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm30.auto_catch;

import sensor.SensorConfig;

import functions.Consumer;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.D_2;

import tables.AutoCatchManager;
import tables.AutoCatchRow;
import tables.TableData;
import tables.TableRow;

import devices.AutoCatchSource;

import events.ActionType;
import events.ViewStatus;

import utils.RxHelper;

import results.ResultFailure;
import results.ResultSuccess;
import results.TableResult;

import models.ViewEvent;

import disposables.CompositeDisposable;
import disposables.Disposable;

import base.BaseViewModel;

import java.util.List;

public final class TableBrireVioVM extends BaseViewModel {
   private TableData tableData;
   private final AutoCatchManager brireVioManager;
   private final SensorConfig sensorConfig;
   private final Handler handler;
   private final D_2 statusLive;
   private final D_2 rowLive;
   private final CompositeDisposable disposables;
   private final AutoCatchManager.Listener listener;

   public final D_2 getStatusLive() {
      return this.statusLive;
   }

   public final D_2 getRowLive() {
      return this.rowLive;
   }

   public TableBrireVioVM(Application application, AutoCatchManager brireVioManager, SensorConfig sensorConfiguration) {
      super(application);
      this.brireVioManager = brireVioManager;
      this.sensorConfig = sensorConfiguration;
      this.handler = new Handler(Looper.getMainLooper());
      this.statusLive = new D_2();
      this.rowLive = new D_2();
      this.disposables = new CompositeDisposable();
      // Posts each caught row as a ViewEvent with ACTION_CREATED, and each stop as STATUS_STOPPED,
      // through the main-looper handler. The manager receives this listener only in onInit, after
      // a successful table result.
      this.listener = new AutoCatchManager.Listener() {
         @Override
         public void onRowCaught(AutoCatchRow row) {
            TableBrireVioVM.this.handler.post(() -> TableBrireVioVM.this.getRowLive().n(new ViewEvent(ActionType.ACTION_CREATED, row)));
         }

         @Override
         public void onStopped() {
            TableBrireVioVM.this.handler.post(() -> TableBrireVioVM.this.getStatusLive().n(ViewStatus.STATUS_STOPPED));
         }
      };
   }

   public final AutoCatchSource getSource() {
      // Until a table has arrived, OMNICOMM is reported as the source.
      return this.tableData != null ? this.tableData.getSource() : AutoCatchSource.OMNICOMM;
   }

   public final void addRows(List rows) {
      // The catch is stopped first, whatever its status. The manager converts the rows and each is
      // added with replaceRow(null, row); if no table has arrived yet, the converted rows are
      // dropped.
      this.stopCatch();

      for (TableRow row : (List<TableRow>) this.brireVioManager.toTableRows(rows)) {
         if (this.tableData != null) {
            this.tableData.replaceRow(null, row);
         }
      }

   }

   public final void startCatch(int timeoutSec, List deviceTypeFilter, boolean force) {
      this.brireVioManager.setTimeout(timeoutSec);
      this.brireVioManager.setDeviceTypeFilter(deviceTypeFilter);
      // Status goes to STATUS_WAITING at once and changes to STATUS_STARTED or STATUS_ERROR only
      // when the start Completable ends. force is passed to start unchanged.
      this.statusLive.n(ViewStatus.STATUS_WAITING);
      Disposable disposable = RxHelper.subscribe(this.brireVioManager.start(force),
            () -> TableBrireVioVM.this.statusLive.n(ViewStatus.STATUS_STARTED),
            it -> TableBrireVioVM.this.statusLive.n(ViewStatus.STATUS_ERROR));
      this.disposables.add(disposable);
   }

   public final void stopCatch() {
      // Unlike stopBrireVio this sends a stop whatever the current status is.
      this.statusLive.n(ViewStatus.STATUS_WAITING);
      Disposable disposable = RxHelper.subscribe(this.brireVioManager.stop(),
            () -> TableBrireVioVM.this.statusLive.n(ViewStatus.STATUS_STOPPED),
            it -> TableBrireVioVM.this.statusLive.n(ViewStatus.STATUS_ERROR));
      this.disposables.add(disposable);
   }

   private final void stopBrireVio() {
      // Sends a stop only from STATUS_STARTED, so tearing down an idle or already stopped session
      // sends nothing.
      if (this.statusLive.e() == ViewStatus.STATUS_STARTED) {
         Disposable disposable = RxHelper.subscribe(this.brireVioManager.stop(),
               () -> TableBrireVioVM.this.statusLive.n(ViewStatus.STATUS_STOPPED),
               it -> TableBrireVioVM.this.statusLive.n(ViewStatus.STATUS_ERROR));
         this.disposables.add(disposable);
      }

   }

   @Override
   protected void m() {
      super.m();
      // The manager is released after the stop request is made, and the subscriptions are disposed
      // last.
      this.stopBrireVio();
      this.brireVioManager.release();
      this.disposables.dispose();
   }

   @Override
   protected void onInit() {
      this.statusLive.n(ViewStatus.STATUS_IDLE);
      // tableResults is subscribed without observeOn, so the table and listener are set on
      // whichever thread emits. A ResultFailure or any other result leaves the previous table in
      // place.
      Disposable disposable = this.sensorConfig.tableResults().subscribe(new Consumer() {
         @Override
         public void accept(Object o) {
            onResult((TableResult) o);
         }

         public final void onResult(TableResult it) {
            if (it instanceof ResultSuccess) {
               TableBrireVioVM.this.tableData = (TableData)((ResultSuccess)it).getData();
               TableBrireVioVM.this.brireVioManager.setTable(TableBrireVioVM.this.tableData);
               TableBrireVioVM.this.brireVioManager.setListener(TableBrireVioVM.this.listener);
            } else {
               boolean failed = it instanceof ResultFailure;
            }

         }
      });
      this.disposables.add(disposable);
   }
}
