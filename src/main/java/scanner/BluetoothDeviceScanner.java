/*
 * Turns LE scan results into Device objects kept in two lists: heard holds every ADM device seen,
 * and devices holds those the current filter passes, in the order they were listed. The system
 * scan callback feeds onResult, which refreshes a listed device's RSSI or lists a new one, then
 * tells every registered DeviceScanCallback the device's index in devices. setFilter rebuilds
 * devices from heard, so indexes handed out earlier stop holding.
 */
package scanner;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import app.model.AdmModel;

import device.Adm31Device;
import device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Lists the ADM devices the LE scanner hears. An ADM device advertises manufacturer data under
 * id 0xFFFF that starts with 'N', its model code and its protocol version (the form the app's own
 * broadcasts use, see RelayCommandBuilder); a fourth byte, when present, is the PHY mode it wants.
 */
@SuppressLint("MissingPermission")
public class BluetoothDeviceScanner implements DeviceScanner {
    public static final int MANUFACTURER_ID = 0xFFFF;

    private final BluetoothAdapter adapter;
    private final List<Device> devices = new ArrayList<>();
    /** Every device heard; devices lists those of them the filter passes. */
    private final List<Device> heard = new ArrayList<>();
    /**
     * Starts out passing everything, so until setFilter is called devices and heard hold the same
     * devices.
     */
    private Predicate<Device> filter = device -> true;
    /**
     * Copy-on-write lets a callback register or remove callbacks while the list is being walked to
     * notify them.
     */
    private final List<DeviceScanCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Set only after startScan hands the callback to the system scanner; cleared by stopScan or
     * when the system reports a failed scan.
     */
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan leaves nothing running, so the flag is cleared and a later startScan
            // tries again; listeners get no onScanFinished for it.
            scanning = false;
        }
    };

    public BluetoothDeviceScanner(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    private void onResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record != null ? record.getManufacturerSpecificData(MANUFACTURER_ID) : null;
        // Advertising data without at least the three bytes 'N', model code and version is not
        // taken as an ADM device and is ignored.
        if (data == null || data.length < 3 || data[0] != 'N') {
            return;
        }
        String address = result.getDevice().getAddress();
        // The & 0xFF reads the model code unsigned, 0 to 255.
        AdmModel model = AdmModel.fromCode(data[1] & 0xFF);
        // Without a fourth byte the PHY mode defaults to 1.
        int phy = data.length > 3 ? data[3] : 1;
        // The name in the advertisement wins over the one the system has for the address.
        String name = record.getDeviceName() != null ? record.getDeviceName() : result.getDevice().getName();
        int index = indexOf(address);
        // A device already listed only gets its new RSSI, and callbacks get onDeviceChanged with
        // its current index.
        if (index >= 0) {
            Device device = devices.get(index);
            device.setRssi(result.getRssi());
            for (DeviceScanCallback callback : callbacks) {
                callback.onDeviceChanged(index, device, true);
            }
            return;
        }
        // A device heard before but hidden by the filter is reused from heard instead of being
        // made again, so heard never holds an address twice.
        Device device = findDevice(address);
        if (device != null) {
            device.setRssi(result.getRssi());
        } else {
            // The two models checked here get an Adm31Device; every other model gets a plain
            // Device.
            device = (model == AdmModel.ADM35 || model == AdmModel.ADM31_RECORDER)
                    ? new Adm31Device(address, name, model, result.getRssi(), phy)
                    : new Device(address, name, model, result.getRssi(), phy);
            heard.add(device);
        }
        // A hidden device still has its RSSI kept up to date in heard. It is listed by a later
        // setFilter that passes it, or by a later result once the same filter passes it, for
        // example when its RSSI rises above an RSSI threshold.
        if (!filter.test(device)) {
            return;
        }
        // Appended at the end, so the index reported is size - 1.
        devices.add(device);
        for (DeviceScanCallback callback : callbacks) {
            callback.onDeviceAdded(devices.size() - 1, device);
        }
    }

    @Override
    public boolean startScan() {
        // Starting while already scanning changes nothing and reports success.
        if (scanning) {
            return true;
        }
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        // No adapter or no LE scanner means no scan, and false.
        if (scanner == null) {
            return false;
        }
        scanner.startScan(scanCallback);
        scanning = true;
        return true;
    }

    @Override
    public boolean stopScan() {
        // When nothing was running it returns false and sends no onScanFinished.
        if (!scanning) {
            return false;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        // The flag is cleared and onScanFinished sent even when the system scanner is gone, so
        // listeners always learn that a running scan ended.
        scanning = false;
        for (DeviceScanCallback callback : callbacks) {
            callback.onScanFinished();
        }
        return true;
    }

    @Override
    public boolean cancelScan() {
        // Same as stopScan, listeners included.
        return stopScan();
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void clear() {
        // A connect clears the scanner and then looks the device up, so the list stays: only the
        // running scan ends.
        stopScan();
    }

    @Override
    public List<Device> getDevices() {
        // The live list is returned, not a copy: it grows as results come in and is rebuilt by
        // setFilter.
        return devices;
    }

    @Override
    public Device findDevice(String address) {
        // A device the filter hides can still be connected to.
        for (Device device : heard) {
            // Addresses match without regard to case, here and in indexOf.
            if (device.getAddress().equalsIgnoreCase(address)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public int indexOf(String address) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAddress().equalsIgnoreCase(address)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void addCallback(DeviceScanCallback callback) {
        // A callback added twice is held once and told each event once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(DeviceScanCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void setFilter(Predicate<Device> filter) {
        this.filter = filter;
        // No callback hears of the rebuild, so a listener showing the list has to reread
        // getDevices.
        devices.clear();
        for (Device device : heard) {
            if (filter.test(device)) {
                devices.add(device);
            }
        }
    }
}
