package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import testing.FragmentComponentBase;
import testing.Hosts;
import testing.StandInLink;
import testing.Wait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.SwitchPreferenceCompat;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.device2.DeviceController;
import app.model.AdmModel;
import app.model.WorkMode;
import app.result.Success;

import ble.gatt.BleConnection;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;
import com.telmefen.uicommon.custom_preferences.ThemedListPreference;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import device.settings.SensorFragmentFieldSetter;

import di.Adm34SettingsInjector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.HostApp.class)
public class Adm34SettingsFragmentTest {
    /**
     * Kept static so tests can inspect them after open() returns and so Component can reach the
     * link objects.
     */
    static AdmDeviceStub device;
    static AdmSettingsStub settings;
    static DeviceController controller;
    static BleConnection connection;

    /** Activity whose component injects the ADM34 page with the stand-in device's controller. */
    public static class Host extends AppCompatActivity implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new Component();
        }
    }

    static class Component extends FragmentComponentBase implements DefaultViewModelFactories.FragmentEntryPoint, Adm34SettingsInjector {
        @Override
        public void injectAdm34Settings(Adm34SettingsFragment fragment) {
            SensorFragmentFieldSetter.setDevDispatcher(fragment, connection);
            SensorFragmentFieldSetter.setDeviceConfiguration(fragment, controller);
        }
    }

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Wait.waitFor(Duration.ofMillis(10), condition);
    }

    /** Opens the page of a stand-in ADM34 in relay mode (work mode 0,0) as a page of the device screen. */
    private Adm34SettingsFragment open() throws Exception {
        // Value 1 of 2500 is what the tick interval summary shows as "2.5 s". Value 12 starts at
        // 0, so the sound bit starts clear.
        device = AdmDeviceStub.create("C0:00:00:00:00:34", AdmModel.ADM34, "ADM34").setValue(12, 0).setValue(1, 2500);
        settings = AdmSettingsStub.install(device);
        StandInLink link = StandInLink.connect(device.getAddress());
        controller = new DeviceController(link.processor);
        connection = link.connection(controller, true);
        Adm34SettingsFragment screen = Adm34SettingsFragment.newInstance();
        Hosts.showPage(Host.class, screen);
        // Waiting for visibility makes sure the page has bound the device's values before any
        // assertion runs.
        waitFor(() -> screen.getView().getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void workModeAndSoundReachTheDevice() throws Exception {
        Adm34SettingsFragment screen = open();
        ThemedListPreference workMode = screen.findPreference("adm34_work_mode_pref");
        // The relay mode loaded as "0,0" shows as list value "0".
        assertEquals("0", workMode.getValue());
        assertEquals("2.5 s", String.valueOf(screen.findPreference("settings_tick_interval").getSummary()));

        workMode.callChangeListener("1");
        // List value "1" is written as the pair "1,0": the new mode with submode 0.
        waitFor(() -> "1,0".equals(settings.text("wm")));
        // The list's own value is awaited separately from the device write rather than asserted at
        // once.
        waitFor(() -> "1".equals(workMode.getValue()));

        SwitchPreferenceCompat sound = screen.findPreference("settings_sound_accompaniment");
        sound.performClick();
        // Bit 512 of value 12 is set by the sound switch, starting from 0.
        waitFor(() -> (device.value(12) & 512) != 0);
        // written settings are saved on the device when the page closes
        screen.getParentFragmentManager().beginTransaction().remove(screen).commitNow();
        // commitNow removes the page synchronously, so its closing steps have run when the wait
        // begins.
        waitFor(() -> device.received().contains("sc"));
    }

    @Test
    public void beaconModeAfterProximityPackageModeWritesItsSubmode() throws Exception {
        Adm34SettingsFragment screen = open();
        screen.findPreference("adm34_work_mode_pref").callChangeListener("3");
        // Switching to mode 3 makes the page send its beacon settings as this exact command.
        waitFor(() -> device.received().contains("bd2=6,2;1,30"));
        // The submode is changed only after the mode write is seen, so it applies to mode 3.
        screen.findPreference("adm34_work_submode_pref").callChangeListener("1");
        // the app has taken the device's answer: its cached mode holds the new submode
        waitFor(() -> ((Success<WorkMode>) controller.observeWorkMode().blockingFirst()).getValue().getSubMode() == 1);

        screen.findPreference("adm34_work_mode_pref").callChangeListener("1");
        // Going back to mode 1 both rewrites the work mode and replaces the bd2 data with a set
        // starting "5,".
        waitFor(() -> "1,0".equals(settings.text("wm")) && settings.text("bd2").startsWith("5,"));
    }

    @Test
    public void refusedWorkModeShowsTheScreensError() throws Exception {
        Adm34SettingsFragment screen = open();
        settings.reject("wm");

        screen.findPreference("adm34_work_mode_pref").callChangeListener("1");
        String error = screen.getString(R.string.message_fail);
        // The snackbar's text view is absent until the snackbar is shown. The null check turns
        // that into an empty string, so polling continues instead of throwing.
        waitFor(() -> error.contentEquals(((TextView) screen.requireActivity().findViewById(R.id.snackbar_text)) == null
                ? "" : ((TextView) screen.requireActivity().findViewById(R.id.snackbar_text)).getText()));
        assertEquals("0,0", settings.text("wm"));
        // The failed change does not disable the advertising settings row.
        assertTrue(screen.findPreference("advertising_settings_pref").isEnabled());
    }
}
