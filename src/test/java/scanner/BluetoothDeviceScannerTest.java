/*
 * Robolectric tests of BluetoothDeviceScanner on the default adapter, using devices from
 * AdmDeviceStub. They check that devices advertising before and during a scan are both listed,
 * reported to callbacks with their list index, and found by address. They also check that a
 * repeated advertisement updates the listed entry instead of adding one, and that clear() ends the
 * scan without emptying the list.
 */
package scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;

import admdevice.AdmDeviceStub;

import app.model.AdmModel;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceScannerTest {
    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    @Test
    public void listsTwoAdvertisingDevicesWithTheirModels() {
        // This device advertises before startScan, and the scan still picks it up when it starts.
        AdmDeviceStub.create("C0:00:00:00:00:01", AdmModel.ADM35, "ADM35 dock").advertise();
        BluetoothDeviceScanner scanner = new BluetoothDeviceScanner(BluetoothAdapter.getDefaultAdapter());
        List<Integer> added = new ArrayList<>();
        // Records only the index of each added device; changes are ignored.
        scanner.addCallback(new DeviceScanCallback() {
            @Override
            public void onDeviceAdded(int index, Device device) {
                added.add(index);
            }

            @Override
            public void onDeviceChanged(int index, Device device, boolean isValid) {
            }
        });

        scanner.startScan();
        // A device that starts advertising while the scan runs is listed too.
        AdmDeviceStub.create("C0:00:00:00:00:02", AdmModel.ADM34, "ADM34 gate").advertise();

        assertEquals(2, scanner.getDevices().size());
        // Both the device heard at start and the one heard later reach onDeviceAdded.
        assertEquals(2, added.size());
        Device adm35 = scanner.findDevice("C0:00:00:00:00:01");
        assertEquals(AdmModel.ADM35, adm35.getModel());
        assertEquals("ADM35 dock", adm35.getName());
        // The lower-case address still finds the device, so the lookup ignores letter case.
        assertEquals(AdmModel.ADM34, scanner.findDevice("c0:00:00:00:00:02").getModel());
        // Index 1 because this device was added second.
        assertEquals(1, scanner.indexOf("C0:00:00:00:00:02"));
        assertNull(scanner.findDevice("C0:00:00:00:00:03"));
    }

    @Test
    public void aSecondAdvertisementUpdatesTheListedDevice() {
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:05", AdmModel.ADM31, "ADM31");
        stub.advertise();
        BluetoothDeviceScanner scanner = new BluetoothDeviceScanner(BluetoothAdapter.getDefaultAdapter());
        scanner.startScan();

        // Same address with a new RSSI: the entry is updated in place, so the size stays 1.
        stub.setRssi(-40).advertise();

        assertEquals(1, scanner.getDevices().size());
        assertEquals(-40, scanner.getDevices().get(0).getRssi());
        // clear() before a connect ends the scan but keeps the list
        scanner.clear();
        assertFalse(scanner.isScanning());
        assertEquals(1, scanner.getDevices().size());
    }
}
