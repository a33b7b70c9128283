/*
 * Runs the relay settings page against a simulated ADM33 under Robolectric. open() builds the
 * device and installs its settings commands, then connects through a StandInLink and a
 * DeviceController. Only after that does it show a RelaySettingsFragment in HostActivity. The
 * static connection and controller must be set before the page is shown, because Component.inject,
 * which the page reaches through HostActivity.generatedComponent, reads them at that moment. Each
 * test then acts on a preference, through its change listener or its dialog, and checks the values
 * and command texts the device received or the error the page shows.
 */
package ui.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.device2.DeviceController;
import app.model.AdmModel;

import ble.gatt.ConnectionStage;
import ble.gatt.DeviceConnection;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.RelayModeFragmentTest;

import credentials.DeviceCredentialStorage;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import device.settings.SensorFragmentFieldSetter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import testing.FragmentComponentBase;
import testing.Hosts;
import testing.StandInLink;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(application = RelayModeFragmentTest.HostApp.class)
public class RelaySettingsFragmentTest {
    /**
     * Static because a fresh Component is made on every generatedComponent call and has no other
     * way to reach what open() built; every open() overwrites both.
     */
    static DeviceConnection connection;
    static DeviceController controller;

    /** The connected-device screen's place: an activity whose page host holds the relay page. */
    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            // A new Component on each call, whose inject reads the static fields when it runs, so
            // it always sees the link and controller of the latest open().
            return new Component();
        }
    }

    static class Component extends FragmentComponentBase implements RelaySettingsInjector, DefaultViewModelFactories.FragmentEntryPoint {
        @Override
        public void inject(RelaySettingsFragment fragment) {
            // Gives the page the same connection and controller the test dialled with, so its
            // commands go to the device created in open().
            SensorFragmentFieldSetter.setDevDispatcher(fragment, connection);
            SensorFragmentFieldSetter.setDeviceConfiguration(fragment, controller);
            // The credential storage is built over the Robolectric application context, not the
            // activity.
            RelaySettingsBinder.setRelayStorage(fragment, new DeviceCredentialStorage(RuntimeEnvironment.getApplication()));
        }
    }

    private AdmDeviceStub device;
    private AdmSettingsStub settings;
    private HostActivity activity;

    @After
    public void tearDown() {
        // AdmDeviceStub keeps every created device in a static map, and each test creates the same
        // address again; clearing the map keeps one test's device out of the next.
        AdmDeviceStub.clear();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Every wait in these tests passes the same 100 ms Duration to Wait.waitFor with the
        // condition to poll.
        Wait.waitFor(Duration.ofMillis(100), condition);
    }

    /** Connects to a stand-in ADM33 as the app does and opens its relay page. */
    private RelaySettingsFragment open() throws Exception {
        // Firmware 22.0 makes the device's "rb" answer report major 22 and minor 0 along with the
        // ADM33 model code.
        device = AdmDeviceStub.create("C0:00:00:00:00:33", AdmModel.ADM33, "ADM33").setFirmware(22, 0);
        // Installed before the link comes up, so each settings command the app sends from the
        // first connect finds an answer; the device answers commands it does not know with
        // nothing.
        settings = AdmSettingsStub.install(device);
        // rs key 13 is the relay type; 1 here is the value the readiness wait below expects
        // relay_type to show.
        device.setValue(13, 1);
        device.advertise();
        StandInLink link = new StandInLink();
        controller = new DeviceController(link.processor);
        connection = link.connection(controller, false);
        link.dial(device.getAddress());
        // The page is shown only once the link has reached DEVICE_PREPARED, so it starts against a
        // device that has already been prepared.
        waitFor(() -> link.stages.contains(ConnectionStage.DEVICE_PREPARED));

        RelaySettingsFragment fragment = new RelaySettingsFragment();
        activity = Hosts.showPage(HostActivity.class, fragment);
        // Ready means the view exists and is visible, and relay_type shows "1", the type read back
        // from key 13; acting earlier would test the page's defaults rather than the device's
        // values.
        waitFor(() -> fragment.getView() != null && fragment.getView().getVisibility() == View.VISIBLE
                && "1".equals(((ListPreference) fragment.findPreference("relay_type")).getValue()));
        return fragment;
    }

    @Test
    public void relayTypeAndTestSwitchReachTheDevice() throws Exception {
        RelaySettingsFragment fragment = open();

        Preference type = fragment.findPreference("relay_type");
        // callChangeListener runs the page's own listener as a user's choice would, without
        // opening the list dialog.
        type.callChangeListener("3");
        // Switching relay_state on makes the device store the "sr1" command as key 20 = 1.
        fragment.findPreference("relay_state").callChangeListener(true);

        // Both writes complete asynchronously over the link, hence the wait: type 3 reaches key 13
        // through "rt3" and the switch reaches key 20 through "sr1".
        waitFor(() -> Integer.valueOf(3).equals(device.value(13)) && Integer.valueOf(1).equals(device.value(20)));
        // The settings read back show the second inverse checkbox that type 3 has.
        waitFor(() -> fragment.findPreference("relay_inverse_preference_2").isVisible());
    }

    @Test
    public void alarmTimeoutSetsTheKeepAlivePeriod() throws Exception {
        RelaySettingsFragment fragment = open();

        // A 2 s alarm timeout reaches the device as "ao2", stored under key 18.
        fragment.findPreference("relay_alarm_timeout").callChangeListener(2);
        waitFor(() -> Integer.valueOf(2).equals(device.value(18)));

        // The restarted keep-alive sends the relay state at once and every 1.5 s (75% of the 2 s
        // timeout), not every 7.5 s.
        long before = device.received().stream().filter(c -> c.startsWith("sr")).count();
        // Sixty 100 ms steps advance the main looper by 6 s of simulated time; the short real
        // sleep between steps lets work on the link's other threads catch up.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // With a 1.5 s period, the 6 s window holds sends at 0, 1.5, 3, 4.5 and 6 s, so at least 4
        // new "sr" commands; a 7.5 s period would give only the first one.
        assertTrue(device.received().stream().filter(c -> c.startsWith("sr")).count() - before >= 4);
    }

    @Test
    public void outOfRangeTimeoutShowsTheDialogErrorAndSendsNothing() throws Exception {
        RelaySettingsFragment fragment = open();

        // Clicking the EditText preference opens its edit dialog as a DialogFragment, which only
        // appears after the main looper is idled.
        fragment.findPreference("relay_alarm_timeout").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preference library adds its dialog fragment under this fixed tag, which is how the
        // test finds the AlertDialog.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("0");
        // 0 is below the allowed 1 to 255 s range, so the positive button must be refused.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Enter a number from 1 to 255 s",
                String.valueOf(((TextInputLayout) dialog.findViewById(R.id.textInputLayout)).getError()));
        // The dialog stays open after the positive click, so the user can correct the value.
        assertTrue(dialog.isShowing());
        // No "ao" command was written at all, so the device's key 18 keeps the value it had.
        assertTrue(device.received().stream().noneMatch(c -> c.startsWith("ao")));
    }

    @Test
    public void refusedWriteShowsTheScreensError() throws Exception {
        RelaySettingsFragment fragment = open();
        // From here on, any "aa<value>" write is answered "er", while a bare "aa" read still gets
        // the held value.
        settings.reject("aa");

        // Choosing alarm action 2 sends "aa2", which the device now refuses.
        fragment.findPreference("relay_alarm_action").callChangeListener("2");

        // The refusal shows as a snackbar in the activity; waiting for its text view covers the
        // whole round trip to the device and back.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("The device did not take the alarm action",
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}
