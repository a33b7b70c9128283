package scanner;

import device.Device;

import java.util.List;

/**
 * Scans for ADM devices and keeps the list of those found.
 */
public interface DeviceScanner {
    boolean startScan();

    /** Stops scanning; the list stays. */
    boolean stopScan();

    boolean cancelScan();

    boolean isScanning();

    /** Ends the running scan before a connect; the devices found stay listed. */
    void clear();

    List<Device> getDevices();

    Device findDevice(String address);

    int indexOf(String address);

    void addCallback(DeviceScanCallback callback);

    void removeCallback(DeviceScanCallback callback);
}
