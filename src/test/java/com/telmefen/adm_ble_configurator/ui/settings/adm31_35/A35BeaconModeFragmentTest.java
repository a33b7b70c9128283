/*
 * Tests the ADM35 beacon screen, which writes the beacon description that the settings stub holds
 * as the text for "bd1". Three tests host A35BeaconModeFragment alone in HostActivity through
 * show(), where Component injects TestHost.connection and a DeviceController on a StandInLink to
 * the stub. The fourth runs the whole app under NeoApplication, reaches the screen from the device
 * page and picks a point in MapsSelectPointActivity. Later device reads refill the form, so every
 * test waits until the stub has heard nothing new for a second before typing, or its entries would
 * be overwritten.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceFragmentCompat;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.device2.DeviceController;
import app.model.AdmModel;
import app.ui.binding.FormBinding;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.NeoApplication;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;
import com.telmefen.adm_ble_configurator.ui.settings.MapsSelectPointActivity;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.BeaconModeFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.BeaconModeFragmentInjector;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.RelayModeFragmentTest;
import com.telmefen.uicommon.common_features.ProgressBarProviderActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import di.BeaconModeInjector;

import map.MapStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testing.FragmentComponentBase;
import testing.Hosts;
import testing.StandInLink;

/**
 * RelayModeFragmentTest.HostApp is the default application; the map test overrides it with
 * NeoApplication.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RelayModeFragmentTest.HostApp.class)
public class A35BeaconModeFragmentTest {
    /** Hosts the screen as the connected-device activity would, with the component injecting it. */
    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object>, ProgressBarProviderActivity {
        /**
         * Static because the component is built by generatedComponent with no link to the test;
         * show() must set it before the fragment is shown, since injection reads it then.
         */
        static DeviceController controller;

        @Override
        public Object generatedComponent() {
            return new Component();
        }

        /**
         * ProgressBarProviderActivity requires these; the test host shows no progress.
         */
        @Override public void showProgress() { }
        @Override public void hideProgress() { }
    }

    /**
     * Injects both beacon fragment types with the same connection and controller; the A35
     * fragment's fields are set through adm31.A35BeaconModeFragmentInjector.
     */
    static class Component extends FragmentComponentBase implements A35BeaconModeFragmentInjector, BeaconModeInjector, DefaultViewModelFactories.FragmentEntryPoint {
        @Override
        public void injectA35BeaconMode(A35BeaconModeFragment fragment) {
            adm31.A35BeaconModeFragmentInjector.injectConnectionManager(fragment, TestHost.connection);
            adm31.A35BeaconModeFragmentInjector.injectDeviceCommands(fragment, HostActivity.controller);
        }

        @Override
        public void injectBeaconMode(BeaconModeFragment fragment) {
            BeaconModeFragmentInjector.injectConnectionManager(fragment, TestHost.connection);
            BeaconModeFragmentInjector.injectDeviceCommands(fragment, HostActivity.controller);
        }
    }

    /**
     * Set by open() or by the map test; the tests read device values and settings texts through
     * them.
     */
    private AdmDeviceStub device;
    private AdmSettingsStub settings;

    /**
     * Only the map test starts MainActivity, so tearDown closes it only when set.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            Hosts.close(controller);
        }
        AdmDeviceStub.clear();
    }

    /** Connects to a stand-in ADM35 and opens its beacon screen on the device's first beacon. */
    private FormBinding open() throws Exception {
        device = AdmDeviceStub.create("C0:00:00:00:00:35", AdmModel.ADM35, "ADM35");
        settings = AdmSettingsStub.install(device);
        return show(device, new A35BeaconModeFragment());
    }

    /** Connects to the stand-in device (2 beacons sent) and shows the beacon screen once it is read. */
    public static FormBinding show(AdmDeviceStub device, Fragment fragment) throws Exception {
        // Setting 9 backs the number picker: the form reads 2 from it here, and the first test
        // finds 4 there after setting the picker to 4.
        device.setValue(9, 2);
        // Built before Hosts.show, since the component reads HostActivity.controller while the
        // fragment is injected.
        HostActivity.controller = new DeviceController(StandInLink.connect(device.getAddress()).processor);
        Hosts.show(HostActivity.class, fragment);
        FormBinding binding = FormBinding.bind(fragment.requireView());
        // A visible form with the picker at 2 means the first read has landed.
        waitFor(() -> binding.getRoot().getVisibility() == View.VISIBLE && binding.numberPicker.getValue() == 2);
        waitForQuiet(device);
        return binding;
    }

    /** Each later read refills the form: waits until the device has heard nothing new for a second. */
    private static void waitForQuiet(AdmDeviceStub device) throws InterruptedException {
        // One-element arrays, because the lambda can capture only effectively final locals but
        // must update these between polls.
        long[] quietSince = {System.currentTimeMillis()};
        int[] heard = {device.received().size()};
        waitFor(() -> {
            // Every newly received command restarts the quiet period; e.g. commands at 0 ms and
            // 400 ms make the wait end just after 1400 ms.
            if (device.received().size() != heard[0]) {
                heard[0] = device.received().size();
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 1000;
        });
        // The replies to the last commands may have posted UI updates, so the main looper runs
        // them before the form is used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the beacon type, enters its id and presses save. */
    public static void saveBeacon(int type, FormBinding binding, String uuid) {
        binding.firstSpinner.setSelection(type);
        // Idling lets the type's selection handling run before the id is typed and save is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        binding.input9.setText(uuid);
        binding.thirdButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedBeaconReachesTheDevice() throws Exception {
        FormBinding binding = open();
        // The first read shows type 0 with the id AABBCCDDEEFF.
        assertEquals(0, binding.firstSpinner.getSelectedItemPosition());
        assertEquals("AABBCCDDEEFF", binding.input9.getText().toString());

        binding.numberPicker.setValue(4);
        saveBeacon(1, binding, "00112233445566778899AABBCCDDEEFF");

        // The sent text starts with the chosen type, carries the typed id and ends in ",30".
        waitFor(() -> settings.text("bd1").startsWith("1,"));
        assertTrue(settings.text("bd1").contains("00112233445566778899AABBCCDDEEFF"));
        assertTrue(settings.text("bd1").endsWith(",30"));
        // The picker value reached the device as setting 9.
        assertEquals(Integer.valueOf(4), device.value(9));
    }

    @Test
    public void statusFrameIsSentAsTheNormalStateAlarmBeacon() throws Exception {
        FormBinding binding = open();
        binding.firstSpinner.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        // Type 6 is saved without typing an id, and the stub must end up holding exactly
        // "6,1;1,30".
        binding.thirdButton.performClick();

        waitFor(() -> "6,1;1,30".equals(settings.text("bd1")));
    }

    /** Scan list -> ADM35 -> work mode Beacon -> Package settings -> coordinates beacon, its point picked on the map -> save. */
    @Test
    @Config(application = NeoApplication.class)
    public void pointPickedOnTheMapIsSentInTheCoordinatesBeacon() throws Exception {
        // The stub device gets firmware 11,20 and settings 12 and 9 before it advertises, so the
        // app reads them when it connects.
        device = AdmDeviceStub.create("C0:00:00:00:00:35", AdmModel.ADM35, "ADM35").setFirmware(11, 20).setValue(12, 0).setValue(9, 2);
        settings = AdmSettingsStub.install(device);
        // The stub answers "st" with the command name itself.
        device.on("st", cmd -> "st");
        device.advertise();
        MainActivity activity = (controller = Hosts.startApp()).get();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) Hosts.openDevicePage(activity);
        page.findPreference("sensor_work_mode").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The second entry of the work-mode list is picked, which the device then holds as "1,0"
        // for "wm".
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        waitFor(() -> "1,0".equals(settings.text("wm")));
        page.findPreference("advertising_settings_pref").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        // The beacon screen here is the nav host's current destination in the running app, not a
        // hosted fragment.
        FormBinding binding = FormBinding.bind(host.getChildFragmentManager().getPrimaryNavigationFragment().requireView());
        waitFor(() -> binding.getRoot().getVisibility() == View.VISIBLE);
        // Waits out the device reads as the hosted tests do.
        waitForQuiet(device);

        binding.firstSpinner.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        binding.firstButton.performClick();
        // Type 8's first button starts the point picker for a result; the captured intent is
        // reused to build it and to return its result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Play services read their version from the application's meta-data before the map fragment is made.
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            // The package's meta-data bundle can be null, so one is created before the version is
            // put in.
            info.metaData = new Bundle();
        }
        info.metaData.putInt("com.google.android.gms.version", app.getResources().getInteger(R.integer.google_play_services_version));
        MapsSelectPointActivity picker = Robolectric.buildActivity(MapsSelectPointActivity.class, started.intent).setup().get();
        MapStandIn map = MapStandIn.attach(picker);
        // One tap places a single marker and moves the camera to that point.
        map.tap(10.5, -20.25);
        assertEquals(1, map.markers().size());
        assertEquals(-20.25, map.camera().longitude, 1e-9);
        picker.findViewById(R.id.actionButton).performClick();
        // The action button finishes the picker with result code 11.
        assertEquals(11, shadowOf(picker).getResultCode());

        // The picker's result is delivered to MainActivity by hand, then the looper is idled so
        // the screen applies the point before save.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        binding.thirdButton.performClick();
        // latitude 10.5 and longitude -20.25 as floats, then major 0 and minor 0
        waitFor(() -> settings.text("bd1").startsWith("8,"));
        assertEquals("8,02010618FFFFFF4E100041280000C1A20000000000000000FFFFFFFF,30", settings.text("bd1"));
    }

    @Test
    public void uuidWithNonHexDigitsShowsTheFieldError() throws Exception {
        FormBinding binding = open();
        // The final 'G' is not a hex digit, so the id is refused.
        saveBeacon(1, binding, "00112233445566778899AABBCCDDEEFG");

        assertEquals("Invalid value", String.valueOf(binding.ninthInputLayout.getError()));
        assertEquals(View.VISIBLE, binding.scrollContainer.getVisibility());
        // The form stays open and the device keeps its first-read text, the same AABBCCDDEEFF id
        // the form showed.
        assertEquals("5,AABBCCDDEEFF;-8,30", settings.text("bd1"));
    }
}
