/*
 * Robolectric tests of ReportBuilder's filter over the list of a BluetoothDeviceScanner. Devices
 * are created and made to advertise through AdmDeviceStub before the scan starts. The builder is
 * given the scanner and a ScanState listener, and build() applies the chosen model set or signal
 * threshold. The assertions then read the scanner's own list. tearDown clears AdmDeviceStub so
 * that devices from one test never reach the next.
 */
package devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import admdevice.AdmDeviceStub;

import app.model.AdmModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import scanner.BluetoothDeviceScanner;
import state.ScanState;

/** The scan list's filter, applied to what the scanner hears from two stand-in devices. */
@RunWith(RobolectricTestRunner.class)
public class ReportBuilderTest {
    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    @Test
    public void aHiddenDeviceStaysFoundButUnlisted() {
        AdmDeviceStub.create("C0:00:00:00:00:31", AdmModel.ADM35, "ADM35 dock").advertise();
        AdmDeviceStub.create("C0:00:00:00:00:32", AdmModel.ADM34, "ADM34 gate").advertise();
        BluetoothDeviceScanner scanner = new BluetoothDeviceScanner(BluetoothAdapter.getDefaultAdapter());
        // The listener ignores every ScanState; only the scanner's list is checked here.
        ReportBuilder builder = new ReportBuilder(scanner, state -> { });
        scanner.startScan();
        // Only ADM35 is chosen, so the ADM34 device is the one the filter hides.
        builder.setDevices(Arrays.asList(AdmModel.ADM35));
        builder.build();

        // A connect can still find the hidden device, and its next advertisement does not list it.
        assertEquals(AdmModel.ADM34, scanner.findDevice("C0:00:00:00:00:32").getModel());
        // Advertising again after build() shows the filter also holds for later reports, not only
        // for the list build() saw.
        AdmDeviceStub.find("C0:00:00:00:00:32").advertise();
        assertEquals(1, scanner.getDevices().size());
    }

    @Test
    public void theRssiThresholdHidesFarDevices() {
        AdmDeviceStub.create("C0:00:00:00:00:33", AdmModel.ADM31, "near").setRssi(-50).advertise();
        AdmDeviceStub.create("C0:00:00:00:00:34", AdmModel.ADM31, "far").setRssi(-95).advertise();
        BluetoothDeviceScanner scanner = new BluetoothDeviceScanner(BluetoothAdapter.getDefaultAdapter());
        List<ScanState> states = new ArrayList<>();
        ReportBuilder builder = new ReportBuilder(scanner, states::add);
        scanner.startScan();

        // With 80, the device at -50 stays and the one at -95 is dropped, as the next two
        // assertions check.
        builder.setFilter(80);
        builder.build();
        assertEquals(1, scanner.getDevices().size());
        assertEquals("near", scanner.getDevices().get(0).getName());
        // The first published state carries the signal filter and no selected device.
        assertTrue(states.get(0).hasRssi());
        assertFalse(states.get(0).hasSelectedDevice());
    }
}
