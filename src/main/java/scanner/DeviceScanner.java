/*
 * Scanner contract: start and stop the scan, read the listed devices, look one up by address,
 * register listeners and narrow the list with a filter. In BluetoothDeviceScanner, findDevice also
 * finds devices the filter hides, while indexOf searches only the list and gives -1 when the
 * address is not in it.
 */
package scanner;

import device.Device;

import java.util.List;
import java.util.function.Predicate;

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

    /**
     * Lists from now on only the devices the filter passes (the scan screen's model, RSSI and
     * favourite filter); the list is rebuilt at once from the devices heard so far.
     */
    void setFilter(Predicate<Device> filter);
}
