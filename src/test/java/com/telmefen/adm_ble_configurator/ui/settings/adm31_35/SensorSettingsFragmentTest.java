package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import testing.FragmentComponentBase;
import testing.Hosts;
import testing.StandInLink;
import testing.Wait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.SwitchPreferenceCompat;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.device2.DeviceController;
import app.model.AdmModel;

import ble.gatt.BleConnection;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;
import com.telmefen.uicommon.custom_preferences.FloatPreference;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import device.settings.SensorFragmentFieldSetter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.HostApp.class)
public class SensorSettingsFragmentTest {
    /**
     * Read by Component during injection and assigned by each test before the page is shown.
     */
    static DeviceController controller;
    static BleConnection connection;

    /** Activity whose component injects the sensor page with the stand-in device's controller. */
    public static class Host extends AppCompatActivity implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new Component();
        }
    }

    /**
     * Hilt asks the host activity's component for the fragment's injector. This one sets the
     * fragment's two fields directly from the static link objects.
     */
    static class Component extends FragmentComponentBase implements DefaultViewModelFactories.FragmentEntryPoint, SensorSettingsFragmentInjector {
        @Override
        public void injectAdm31Settings(SensorSettingsFragment fragment) {
            SensorFragmentFieldSetter.setDevDispatcher(fragment, connection);
            SensorFragmentFieldSetter.setDeviceConfiguration(fragment, controller);
        }
    }

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // the page shows itself at least 500 ms after its values are bound
        Wait.waitFor(Duration.ofMillis(10), condition);
    }

    @Test
    public void sensorSwitchesAndSilentPeriodReachTheDevice() throws Exception {
        // Value 12 starts at 0, so every bit checked below can only have been set by this test.
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:35", AdmModel.ADM35, "ADM35").setFirmware(11, 0).setValue(12, 0);
        AdmSettingsStub.install(device);
        StandInLink link = StandInLink.connect(device.getAddress());
        controller = new DeviceController(link.processor);
        connection = link.connection(controller, true);

        SensorSettingsFragment screen = SensorSettingsFragment.createInstance();
        Host activity = Hosts.showPage(Host.class, screen);
        // The page stays hidden until it has bound its values, so looking up preferences earlier
        // could read unbound state.
        waitFor(() -> screen.getView().getVisibility() == View.VISIBLE);
        SwitchPreferenceCompat hall = screen.findPreference("sensor_hall_sensor_state");
        SwitchPreferenceCompat reedSwitch = screen.findPreference("external_gerkon_state");

        hall.performClick();
        // Bit 64 of value 12 is the one that turning the Hall switch on sets, starting from 0.
        waitFor(() -> (device.value(12) & 64) != 0);

        // the screen's own rule: the reed switch and the Hall sensor exclude each other
        reedSwitch.performClick();
        // Turning the reed switch on clears the Hall switch on screen.
        assertFalse(hall.isChecked());
        assertEquals(activity.getString(R.string.hall_gerkon_conflict), ShadowToast.getTextOfLatestToast());
        // The reed switch write sets bit 4 of the same value.
        waitFor(() -> (device.value(12) & 4) != 0);

        // 2.5 s on the slider: 2 s shown, sent as 3 in the extended range
        FloatPreference silentPeriod = screen.findPreference("sensor_silent_period");
        // Calls the preference's change listener directly, the same path a slider move takes, with
        // 250 as the raw slider value.
        silentPeriod.callChangeListener(250);
        waitFor(() -> Integer.valueOf(3).equals(device.value(10)));
        // The summary is read only after the write is seen, so it reflects the value the page
        // settled on.
        assertEquals("2 s", String.valueOf(silentPeriod.getSummary()));
    }
}
