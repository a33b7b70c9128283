/*
 * Tests the ADM35 archive settings screen hosted in Host, whose component sets the screen's
 * deviceConfiguration to the static controller. setUp builds that controller on a StandInLink to
 * an ADM35 stub and reads the status first, the same order the connected-device screen follows.
 * Each test waits for the record period to read 60, then writes a new one, through
 * NumberPreferenceDialog or straight through the change listener, and checks the text the settings
 * stub holds for "ss".
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import testing.FragmentComponentBase;
import testing.Hosts;
import testing.StandInLink;
import testing.Views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.device2.DeviceController;
import app.model.AdmModel;
import app.settings.dialog.NumberPreferenceDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;
import com.telmefen.uicommon.custom_preferences.NumberPreference;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import app.device2.DeviceInfo;
import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.HostApp.class)
public class ArchiveSettingsFragmentTest {
    /**
     * Static so the component, built with no link to the test, can reach it; setUp sets it before
     * any screen is shown.
     */
    static DeviceController controller;

    /** Activity whose component injects the archive screen with the controller of the stand-in device. */
    public static class Host extends AppCompatActivity implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new Component();
        }
    }

    static class Component extends FragmentComponentBase implements DefaultViewModelFactories.FragmentEntryPoint, ArchiveSettingsFragmentInjector {
        @Override
        public void injectArchiveSettingsScreen(ArchiveSettingsFragment fragment) {
            fragment.deviceConfiguration = controller;
        }
    }

    private AdmDeviceStub device;
    private AdmSettingsStub settings;

    @Before
    public void setUp() throws Exception {
        device = AdmDeviceStub.create("C0:00:00:00:00:35", AdmModel.ADM35, "ADM35");
        settings = AdmSettingsStub.install(device);
        controller = new DeviceController(StandInLink.connect(device.getAddress()).processor);
        // The connected-device screen reads the status before it opens the settings pages.
        TestObserver<DeviceInfo> status = controller.getStatus().test();
        // setUp goes on only after the status has arrived once.
        waitFor(() -> status.values().size() == 1);
    }

    @After
    public void tearDown() {
        // The device stubs are static and would otherwise carry over into the next test.
        AdmDeviceStub.clear();
    }

    @Test
    public void recordPeriodIsWrittenAndOutOfRangeRefused() throws Exception {
        ArchiveSettingsFragment screen = new ArchiveSettingsFragment();
        Host activity = Hosts.show(Host.class, screen);
        NumberPreference period = screen.findPreference("sensor_archive_record_period");
        // The value is null until the first read, and the null check keeps the comparison from
        // failing while it is still missing.
        waitFor(() -> period.getValue() != null && period.getValue() == 60);

        NumberPreferenceDialog dialog = NumberPreferenceDialog.newNumberInstance("sensor_archive_record_period");
        // The dialog is opened by hand with the screen as target, so its result goes to that
        // screen's preference.
        dialog.setTargetFragment(screen, 0);
        dialog.show(activity.getSupportFragmentManager(), "number");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertNotNull(alert);
        TextInputLayout layout = alert.findViewById(R.id.textInputLayout);

        ((android.widget.EditText) alert.findViewById(R.id.editText)).setText("300");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(period.getErrorText(), String.valueOf(layout.getError()));
        // 300 is refused with the preference's error text, which names the range 1..255, and the
        // dialog stays open.
        assertTrue(String.valueOf(layout.getError()).endsWith("1..255"));
        assertTrue(alert.isShowing());

        ((android.widget.EditText) alert.findViewById(R.id.editText)).setText("120");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 120 is accepted: the dialog closes and the device's "ss" text starts with the new
        // period.
        waitFor(() -> settings.text("ss").startsWith("120,"));
        assertFalse(alert.isShowing());
        assertEquals("120,10,-20,40", settings.text("ss"));
    }

    @Test
    public void refusedWriteShowsTheScreensError() throws Exception {
        ArchiveSettingsFragment screen = new ArchiveSettingsFragment();
        Host activity = Hosts.show(Host.class, screen);
        NumberPreference period = screen.findPreference("sensor_archive_record_period");
        waitFor(() -> period.getValue() != null && period.getValue() == 60);
        // From here the stub refuses "ss" writes, so the next change fails.
        settings.reject("ss");

        // callChangeListener sends 90 without the dialog, as a confirmed entry would.
        period.callChangeListener(90);
        String error = activity.getString(R.string.message_fail);
        // The failure message may show anywhere in the activity; finding its text is enough.
        waitFor(() -> Views.findText(activity, error));
        assertEquals("60,10,-20,40,10,90", settings.text("ss"));
    }
}
