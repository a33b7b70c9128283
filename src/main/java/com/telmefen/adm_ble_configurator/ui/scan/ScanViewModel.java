/*
 * Keeps a BLE device scan running while the update checker reports isUpdateRequired() true. It
 * turns callbacks from the scanner, update checker, BLE connections and report cache into LiveData
 * values that the UI observes. load() registers this object with every collaborator, creates the
 * report builder and starts the first scan, and onCleared() removes those registrations.
 * onStart/onStop set the started flag, which decides whether a finished update check restarts
 * scanning. Custom names and favourites are stored by device address in a private preferences file
 * and applied to each device as it is added or changed.
 */
package com.telmefen.adm_ble_configurator.ui.scan;

import app.archive.ArchiveRegistry;
import app.archive.DataCache;
import app.archive.RecordListener;
import app.archive.StorageRecord;
import app.model.AdmModel;
import app.report.ReportWriter;
import app.result.IntValue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import ble.gatt.BleConnection;
import ble.gatt.ConnectionStage;
import ble.gatt.ConnectionStageListener;

import com.telmefen.adm_ble_configurator.R;

import status.ScanStatus;

import devicelist.ReportBuilder;

import update.UpdateChecker;
import update.UpdateInfo;
import update.UpdateListener;

import scanner.DeviceScanCallback;
import scanner.DeviceScanner;

import device.Adm31Device;
import device.Device;

import broadcasting.Broadcaster;

import collection.DeviceSet;

import common.VisibilityState;

import state.ScanState;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;

import terminal.ui.ViewModelBase;

public class ScanViewModel extends ViewModelBase implements DeviceScanCallback, UpdateListener,
        ConnectionStageListener, RecordListener, DefaultLifecycleObserver {

    /**
     * Event carried by sensorEvents: the list index of the affected device plus one of the TYPE_
     * constants, which is also passed to IntValue as its value.
     */
    public static class ScanEvent extends IntValue {

        private final int index;
        private final int type;

        public ScanEvent(int index, int type) {
            super(type);
            this.index = index;
            this.type = type;
        }

        public int getIndex() {
            return index;
        }

        public int getType() {
            return type;
        }

        public static final int TYPE_ADDED = 1;
        public static final int TYPE_UPDATED = 2;
        public static final int TYPE_SCAN_DONE = 3;
    }

    /**
     * The report cache gets both reportStorage and this view model as span listeners in load(),
     * and they are removed in onCleared().
     */
    protected final DataCache reportScanner;
    protected final BleConnection bleConnector;
    /**
     * Observed only when it is a different object from bleConnector, so the same connection is
     * never registered twice.
     */
    private final BleConnection secondaryConnector;
    protected final DeviceScanner deviceScanner;
    protected final UpdateChecker updateChecker;
    protected final ArchiveRegistry archiveRegistry;
    private final ReportWriter reportStorage;
    private ReportBuilder reportBuilder;
    protected final Broadcaster connectionManager;

    private final MutableLiveData<VisibilityState> statusEvents = new MutableLiveData<>();
    private final MutableLiveData<ScanState> deviceEvents = new MutableLiveData<>();
    private final MutableLiveData<ScanEvent> sensorEvents = new MutableLiveData<>();
    private final MutableLiveData<IntValue> messageEvents = new MutableLiveData<>();
    private final SharedPreferences preferences;
    /**
     * Set of favourite addresses, read from preferences in the constructor and replaced by a new
     * HashSet on each toggleFavorite. applySensorSettings and filterDevices read it.
     */
    private Set favoriteDevices;
    private File reportFile;

    /**
     * True while no report build is running. startReport clears it, and onDone or a failed
     * startReport sets it again, so at most one build runs at a time.
     */
    private boolean reportIdle;
    private boolean started = false;
    private boolean userStopped = false;

    public ScanViewModel(Application application,
                         Broadcaster connectionManager,
                         DataCache reportScanner,
                         BleConnection bleConnector,
                         BleConnection secondaryConnector,
                         DeviceScanner deviceScanner,
                         UpdateChecker updateChecker,
                         ArchiveRegistry archiveRegistry,
                         ReportWriter reportStorage) {
        super(application);
        this.connectionManager = connectionManager;
        this.reportScanner = reportScanner;
        this.bleConnector = bleConnector;
        this.secondaryConnector = secondaryConnector;
        this.deviceScanner = deviceScanner;
        this.updateChecker = updateChecker;
        this.archiveRegistry = archiveRegistry;
        this.reportStorage = reportStorage;
        // This one file holds custom names, keyed by device address, as well as the favourites set
        // stored under FAVORITE_DEVICES_SET.
        preferences = openPreferences("ADM_BLE_CONFIG_SENSOR_NAMES");
        favoriteDevices = preferences.getStringSet("FAVORITE_DEVICES_SET", new DeviceSet());
    }

    /**
     * Does nothing unless both the scanner and the update checker exist. It touches the scanner
     * only while isUpdateRequired() is true; the flag stops a running scan before starting again.
     */
    private void startDeviceScan(boolean interrupt) {
        if (deviceScanner == null || updateChecker == null)
            return;
        boolean updateRequired = updateChecker.isUpdateRequired();
        Log.d("ScanVM", String.format("startDeviceScan. upd reqs: %b", updateRequired));
        if (updateRequired) {
            if (interrupt)
                deviceScanner.stopScan();
            boolean status = deviceScanner.startScan();
            Log.d("ScanVM", String.format("startDeviceScan. start scan: %b", status));
        }
    }

    /**
     * Stops broadcasting, then cancels the scan. Returns false when there is no scanner, otherwise
     * the result of cancelScan(), which onStop logs.
     */
    private boolean stopDeviceScan() {
        if (connectionManager != null)
            connectionManager.stopBroadcast();
        return deviceScanner != null && deviceScanner.cancelScan();
    }

    protected Context getAppContext() {
        return getApplication().getBaseContext();
    }

    public List<Device> getDevices() {
        return deviceScanner.getDevices();
    }

    public MutableLiveData<IntValue> getMessageEvents() {
        return messageEvents;
    }

    public MutableLiveData<ScanState> getDeviceEvents() {
        return deviceEvents;
    }

    public File getReportFile() {
        return reportFile;
    }

    public MutableLiveData<ScanEvent> getSensorEvents() {
        return sensorEvents;
    }

    protected SharedPreferences openPreferences(String name) {
        return getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public MutableLiveData<VisibilityState> getStatusEvents() {
        return statusEvents;
    }

    /**
     * The name is saved before the list is touched, so applySensorSettings reapplies it whenever
     * the device is reported again. The in-list entry is renamed and an update event sent only
     * when the address is in the scanner's list (index is not -1).
     */
    public void renameDevice(Device device, String newName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(device.getAddress(), newName);
        editor.apply();
        Device d = deviceScanner.findDevice(device.getAddress());
        int index = deviceScanner.indexOf(device.getAddress());
        if (index != -1) {
            d.setName(newName);
            sensorEvents.setValue(new ScanEvent(index, ScanEvent.TYPE_UPDATED));
        }
    }

    /**
     * Publishes broadcast support, the scanning state and update-required as one ScanStatus. It is
     * called after each action that can change any of the three.
     */
    protected void publishState() {
        statusEvents.setValue(new ScanStatus(connectionManager.isSupported(),
                deviceScanner.isScanning(), updateChecker.isUpdateRequired()));
    }

    /**
     * Cancels the scan, then starts it with interrupt true, so the scanner also gets stopScan(). A
     * new scan still starts only while an update is required.
     */
    public void restartScan() {
        stopDeviceScan();
        startDeviceScan(true);
    }

    public void setUserStopped() {
        userStopped = true;
    }

    /**
     * Ends a report build and allows startReport again. It sends message 4 when the writer has no
     * rows and message 6 otherwise.
     */
    @Override
    public void onDone() {
        Log.d("ScanVM", "Build report complete");
        reportIdle = true;
        if (!reportStorage.hasRows()) {
            messageEvents.setValue(new IntValue(4));
            return;
        }
        messageEvents.setValue(new IntValue(6));
    }

    @Override
    public void onRecord(StorageRecord record) {
    }

    /**
     * Sends a TYPE_SCAN_DONE event, always with index 0.
     */
    @Override
    public void onScanFinished() {
        sensorEvents.setValue(new ScanEvent(0, ScanEvent.TYPE_SCAN_DONE));
    }

    /**
     * When no update is required, scanning stops and the state is published even if the screen is
     * not started. Otherwise the scan restarts only between onStart and onStop, and the
     * broadcaster is initialized first if it reports itself unsupported.
     */
    @Override
    public void onUpdateChecked(UpdateInfo updateInfo, boolean forced) {
        if (!updateChecker.isUpdateRequired()) {
            stopDeviceScan();
            publishState();
            return;
        }
        if (!started)
            return;
        if (!connectionManager.isSupported())
            connectionManager.initialize();
        startDeviceScan(true);
        publishState();
    }

    /**
     * Undoes the registrations made in load(), checking each collaborator for null. reportStorage
     * is removed through the same RecordListener cast it was added with.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (deviceScanner != null)
            deviceScanner.removeCallback(this);
        if (updateChecker != null)
            updateChecker.removeListener(this);
        if (bleConnector != null)
            bleConnector.removeObserver(this);
        if (secondaryConnector != null)
            secondaryConnector.removeObserver(this);
        if (reportScanner != null) {
            reportScanner.removeSpan((RecordListener) reportStorage);
            reportScanner.removeSpan(this);
            reportScanner.release();
        }
    }

    /**
     * Clears userStopped so that connection messages show again. The scan is started without
     * interrupt, so a scan already running is not stopped first.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        super.onStart(owner);
        started = true;
        userStopped = false;
        startDeviceScan(false);
        publishState();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        super.onStop(owner);
        started = false;
        // While the primary connection is CONNECTING, the scan and broadcast are left running and
        // no state is published.
        if (bleConnector.getConnectionState() != ConnectionStage.CONNECTING) {
            Log.d("ScanVM", String.format("BLE scan stop on owner stop: %b", stopDeviceScan()));
            publishState();
        }
    }

    /**
     * Order matters: the cache listeners and reportIdle are set first, then the connection
     * observers and update listener, and reportBuilder is created before the scanner callback and
     * the first scan. filterDevices relies on reportBuilder existing.
     */
    @Override
    protected void load() {
        reportScanner.addSpan((RecordListener) reportStorage);
        reportScanner.addSpan(this);
        reportIdle = true;
        bleConnector.addObserver(this);
        // The preview connection (app settings) opens the wait screen too.
        if (secondaryConnector != bleConnector)
            secondaryConnector.addObserver(this);
        updateChecker.addListener(this);
        // The result is not used here, because startDeviceScan queries the flag again.
        updateChecker.isUpdateRequired();
        connectionManager.initialize();
        // Filtered lists built by ReportBuilder go straight into deviceEvents.
        reportBuilder = new ReportBuilder(deviceScanner, deviceEvents::setValue);
        deviceScanner.addCallback(this);
        startDeviceScan(false);
        publishState();
    }

    /**
     * ADM35 and ADM31_RECORDER devices are cast to Adm31Device and given their archive, looked up
     * by address. Then a stored name replaces the device name only if one exists. The favourite
     * flag comes from the in-memory set. The sensors flag comes from the app's default
     * preferences, with the enable_sensors key and a default of false.
     */
    protected void applySensorSettings(Device device) {
        if (device.getModel().equals(AdmModel.ADM35) ||
                device.getModel().equals(AdmModel.ADM31_RECORDER)) {
            Adm31Device d = (Adm31Device) device;
            d.setArchive(archiveRegistry.getArchive(device.getAddress()));
        }
        boolean sensorsEnabled = PreferenceManager.getDefaultSharedPreferences(getApplication())
                .getBoolean(getString(R.string.enable_sensors), false);
        String name = preferences.getString(device.getAddress(), null);
        if (name != null)
            device.setName(name);
        device.setFavorite(favoriteDevices.contains(device.getAddress()));
        device.setSensorsEnabled(sensorsEnabled);
    }

    /**
     * Trace: if a build is running, message 4 is sent and nothing else happens. If the file cannot
     * be created, reportIdle is restored and no message is sent. If the cache has no spans for
     * start..end, the storage is closed and message 4 is sent. Otherwise the spans are removed,
     * message 5 is sent, and reportIdle stays false until onDone.
     */
    public void startReport(String addr, long start, long end) {
        if (!reportIdle) {
            messageEvents.setValue(new IntValue(4));
            return;
        }
        reportIdle = false;

        File file = reportStorage
                .createReportFile(addr, start, end);
        // Assigned even when null, so after a failed creation getReportFile() returns null.
        reportFile = file;
        if (file == null) {
            reportIdle = true;
            return;
        }
        reportScanner.removeKey(addr);
        NavigableSet spans = reportScanner
                .getCachedSpans(start, end);
        if (spans == null) {
            reportIdle = true;
            reportStorage.close();
            messageEvents.setValue(new IntValue(4));
            return;
        }
        reportScanner.removeSpans(spans);
        messageEvents.setValue(new IntValue(5));
    }

    /**
     * The set is reread from preferences rather than taken from the field, and toggle records the
     * old state. Example: if the address was stored, it is removed and the device is set to not
     * favourite. If it was not stored, it is added and the device is set to favourite.
     */
    public void toggleFavorite(Device device) {
        Set newFavorites = preferences.getStringSet("FAVORITE_DEVICES_SET",
                new DeviceSet());

        // The set returned by getStringSet must not be modified in place, so the changes go into a
        // copy.
        Set<String> favoriteDevices = new HashSet<>(newFavorites);
        boolean toggle = newFavorites.contains(device.getAddress());
        if (toggle)
            favoriteDevices.remove(device.getAddress());
        else
            favoriteDevices.add(device.getAddress());
        this.favoriteDevices = favoriteDevices;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet("FAVORITE_DEVICES_SET", favoriteDevices);
        editor.apply();
        int index = deviceScanner.indexOf(device.getAddress());
        if (index != -1) {
            // Sets the flag on the device object that was passed in, not on the scanner's entry,
            // and only when the address is in the list.
            device.setFavorite(!toggle);
            sensorEvents.setValue(new ScanEvent(index, ScanEvent.TYPE_UPDATED));
        }
    }

    /**
     * Reapplies the archive, name, favourite and sensor settings before the list is told that the
     * entry at index changed.
     */
    @Override
    public void onDeviceChanged(int index, Device device, boolean isValid) {
        applySensorSettings(device);
        sensorEvents.setValue(new ScanEvent(index, ScanEvent.TYPE_UPDATED));
    }

    /**
     * When onlyFavorites is false, an empty DeviceSet is passed as the favourites. The result
     * arrives asynchronously through deviceEvents.
     */
    public void filterDevices(List devices, int filter, boolean onlyFavorites) {
        reportBuilder.setDevices(devices);
        reportBuilder.setFilter(filter);
        reportBuilder.setFavorites(onlyFavorites ? favoriteDevices : new DeviceSet());
        reportBuilder.build();
    }

    /**
     * Uses the primary connector, with an empty string and 0 for its other arguments. Stage
     * changes come back through onConnectionStageChanged.
     */
    public void connectDevice(Device device) {
        bleConnector.connect(device.getAddress(), "", 0);
    }

    /**
     * Message 2 is suppressed after setUserStopped until the next onStart. A message 2 that the
     * scan screen has not handled yet (another screen connected meanwhile, as the linking does) is
     * dropped once that connection has ended.
     */
    @Override
    public void onConnectionStageChanged(ConnectionStage connectionStage, int err, Throwable throwable) {
        if (connectionStage == ConnectionStage.CONNECTING && !userStopped)
            messageEvents.setValue(new IntValue(2));
        else if (connectionStage == ConnectionStage.DISCONNECTED && messageEvents.getValue() != null
                && messageEvents.getValue().getValue() == 2)
            messageEvents.getValue().consume();
    }

    /**
     * Settings are applied before TYPE_ADDED is sent, so the first time the device is shown it
     * already has its stored name and flags.
     */
    @Override
    public void onDeviceAdded(int index, Device device) {
        applySensorSettings(device);
        sensorEvents.setValue(new ScanEvent(index, ScanEvent.TYPE_ADDED));
    }
}
