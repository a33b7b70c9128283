/*
 * Runs the firmware check as unique one-time WorkManager work that needs a connected network, and
 * relays its state to one listener. enqueueCheck schedules the work under one of two names chosen
 * by the sensor flag, then refreshes workInfoLiveData for that name. observe attaches the shared
 * observer to that LiveData, so check or checkDefault must run first. The observer forwards only
 * the first WorkInfo of each update, and stop detaches it and clears the listener.
 */
package app.fwupdate;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;

import app.model.ModelInfo;

import com.telmefen.devicecommon.fwupdate.check.FirmwareUpdateCheckWorker;

import java.util.List;

public class WorkManagerFwUpdateChecker implements FwUpdateChecker {
    private FwCheckListener listener;
    private LiveData<List<WorkInfo>> workInfoLiveData;
    /**
     * Ignores null or empty lists and a null first entry, and when no listener is set the state is
     * only logged.
     */
    private final Observer workInfoObserver = new Observer() {
        public void handleWorkInfo(List<WorkInfo> list) {
            if (list != null) {
                if (list.size() != 0) {
                    WorkInfo workInfo = (WorkInfo) list.get(0);
                    if (workInfo != null) {
                        Log.d("FWUPD_CHECKER", String.format("workInfo.onChanged(). state: %s", new Object[]{workInfo.getState()}));
                        if (WorkManagerFwUpdateChecker.this.listener != null) {
                            WorkManagerFwUpdateChecker.this.listener.onStateChanged(workInfo);
                        }
                    }
                }
            }
        }

        public void onChanged(Object obj) {
            handleWorkInfo((List) obj);
        }
    };
    private final WorkManager workManager;

    public WorkManagerFwUpdateChecker(Context context) {
        this.workManager = WorkManager.getInstance(context);
    }

    public void stop() {
        this.workInfoLiveData.removeObserver(this.workInfoObserver);
        this.listener = null;
    }

    public void check(boolean force, boolean sensor, ModelInfo modelInfo) {
        enqueueCheck(force, sensor, modelInfo.getCode());
    }

    public void observe(LifecycleOwner lifecycleOwner, FwCheckListener listener) {
        this.listener = listener;
        // The observer is bound to the owner's lifecycle, so updates stop once the owner is
        // destroyed.
        this.workInfoLiveData.observe(lifecycleOwner, this.workInfoObserver);
    }

    public void checkDefault(boolean force, boolean sensor) {
        // Device type -1 is passed to the worker when no model is given.
        enqueueCheck(force, sensor, -1);
    }

    protected void enqueueCheck(boolean force, boolean sensor, int deviceType) {
        Class<FirmwareUpdateCheckWorker> cls = FirmwareUpdateCheckWorker.class;
        Log.d("FWUPD_CHECKER", String.format("start. thread '%s' id: %d", new Object[]{Thread.currentThread().getName(), Long.valueOf(Thread.currentThread().getId())}));
        // The work waits until a network connection is available.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        Data data = new Data.Builder().putBoolean("com.telmefen.ble_library.ARG_FORCE_UPDATE_CHECK_FLAG", force).putBoolean("com.telmefen.ble_library.ARG_DEVICE_SENSOR_FLAG", sensor).putInt("com.telmefen.ble_library.ARG_DEVICE_TYPE", deviceType).build();
        OneTimeWorkRequest request = (OneTimeWorkRequest) ((OneTimeWorkRequest.Builder) ((OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(cls).setConstraints(constraints)).setInputData(data)).build();
        // With force, a pending or running check under the same name is replaced. Otherwise the
        // existing one is kept and this request is dropped, so repeated non-forced calls don't
        // stack.
        this.workManager.enqueueUniqueWork(sensor ? "com.telmefen.ru.adm_ble_configurator.UPDATE_CHECK_TASK" : "com.telmefen.ru.adm_btc_configurator.UPDATE_CHECK_TASK", force ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP, (OneTimeWorkRequest) request);
        // Reassigned on every call, and observe and stop act on whichever LiveData the latest call
        // set.
        this.workInfoLiveData = this.workManager.getWorkInfosForUniqueWorkLiveData(sensor ? "com.telmefen.ru.adm_ble_configurator.UPDATE_CHECK_TASK" : "com.telmefen.ru.adm_btc_configurator.UPDATE_CHECK_TASK");
    }
}
