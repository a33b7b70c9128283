package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.model.AdmModel;
import app.ui.binding.FormBinding;

import com.telmefen.adm_ble_configurator.ui.settings.adm31_35.A35BeaconModeFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(application = RelayModeFragmentTest.HostApp.class)
public class BeaconModeFragmentTest {
    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    @Test
    public void savedBeaconReachesTheDevice() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:34", AdmModel.ADM34, "ADM34");
        AdmSettingsStub settings = AdmSettingsStub.install(device);
        FormBinding binding = A35BeaconModeFragmentTest.show(device, new BeaconModeFragment());
        assertEquals("AABBCCDDEEFF", binding.input9.getText().toString());

        binding.numberPicker.setValue(5);
        A35BeaconModeFragmentTest.saveBeacon(3, binding, "00112233445566778899AABBCCDDEEFF");

        // The first field of bd1 is the beacon type passed to saveBeacon.
        Wait.waitFor(() -> settings.text("bd1").startsWith("3,"));
        assertTrue(settings.text("bd1").contains("00112233445566778899AABBCCDDEEFF"));
        assertEquals(Integer.valueOf(5), device.value(9));
    }

    @Test
    public void coordinatesBeaconTakesALongitudeBeyondNinetyDegrees() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:34", AdmModel.ADM34, "ADM34");
        AdmSettingsStub settings = AdmSettingsStub.install(device);
        FormBinding binding = A35BeaconModeFragmentTest.show(device, new BeaconModeFragment());

        binding.firstSpinner.setSelection(8);
        // Lets the selection take effect on the main looper before the coordinate fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        binding.input7.setText("0");
        binding.dateInput.setText("100.0");
        A35BeaconModeFragmentTest.saveBeacon(8, binding, "10.5");

        // latitude 10.5 first, then longitude 100.0, as the ADM35 screen sends them
        Wait.waitFor(() -> settings.text("bd1").startsWith("8,"));
        // The whole bd1 text is the failure message, so a mismatch shows exactly what was sent.
        assertTrue(settings.text("bd1"), settings.text("bd1").contains("4128000042C80000"));
    }
}
