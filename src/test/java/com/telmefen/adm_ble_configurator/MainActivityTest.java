/*
 * Tests MainActivity on a phone-sized screen. setUp grants the Bluetooth permissions, turns
 * location on and advertises two stubs, ADM35 and ADM31. Each test except one also grants location
 * permission; the permission test leaves it out so it can walk through the request. start() sets
 * up the activity and lets the main looper run for two seconds. currentDestination and
 * currentFragment then read the nav host to tell which screen and fragment are showing. The cases
 * cover the scan list, the location card, the drawer, the toolbar's firmware entry and the preview
 * mode.
 */
package com.telmefen.adm_ble_configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import admdevice.AdmDeviceStub;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.ListPreference;

import app.model.AdmModel;

import com.google.android.material.navigation.NavigationView;
import com.telmefen.adm_ble_configurator.ui.settings.adm31_35.SensorSettingsFragment;
import com.telmefen.uicommon.common_features.app_settings.AppSettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testing.Views;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class MainActivityTest {
    /**
     * The application's shadow is used to grant permissions, including after the activity has
     * started.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only the Bluetooth permissions are granted here; location permission is left to each
        // test so that one test can start without it.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Location services are reported as on, so the tests vary only the permission.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The stubs advertise before any activity starts, and the tests look them up by these
        // names.
        AdmDeviceStub.create("C0:00:00:00:00:01", AdmModel.ADM35, "ADM35").advertise();
        AdmDeviceStub.create("C0:00:00:00:00:02", AdmModel.ADM31, "ADM31").advertise();
    }

    @After
    public void tearDown() {
        // The stubs stay registered until cleared, so they are removed here before the next test.
        AdmDeviceStub.clear();
    }

    @Test
    public void startsOnTheScanScreenWithTheDevicesInRangeListed() {
        // Granting this before start lets the scan screen come up without the location card.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = start().get();

        assertEquals(R.id.nav_scan, currentDestination(activity));
        assertTrue(Views.findText(activity, "ADM35"));
        assertTrue(Views.findText(activity, "ADM31"));
        assertFalse(activity.findViewById(R.id.cv_location_perm).isShown());
    }

    @Test
    public void withoutLocationPermissionTheRequirementShowsAndGrantingItLeadsToTheScan() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // Without location permission, the location card is shown over the scan screen.
        assertTrue(activity.findViewById(R.id.cv_location_perm).isShown());

        // The card's button starts a permission request, and fine location is the first permission
        // in that request.
        activity.findViewById(R.id.btn_location_perm).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The user allows it in the system dialog, which pauses the app while it shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Resuming is the step the assertions below rely on to pick up the new grant.
        controller.pause().resume();
        // Two seconds of looper time let the scan run after the resume, so the stub's name can
        // appear in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(activity.findViewById(R.id.cv_location_perm).isShown());
        assertEquals(R.id.nav_scan, currentDestination(activity));
        assertTrue(Views.findText(activity, "ADM35"));
    }

    @Test
    public void theDrawerOpensTheScreensNoOtherScreenOpens() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = start().get();

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_app_settings, 0);
        // Running the main looper carries out whatever the menu action posted before the
        // destination is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.nav_app_settings, currentDestination(activity));
    }

    @Test
    public void theScanMenuOpensTheFirmwareScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = start().get();

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.local_firmware, 0);
        // Tasks posted by the toolbar action run here, before the back stack is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // The firmware screen comes up through the app's own wiring and, with no device
        // connected, hands over to the connection-error screen.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        // NavController.getBackStackEntry throws if the destination is not on the stack. Reaching
        // this check therefore proves the firmware screen sits under the error screen.
        assertNotNull(host.getNavController().getBackStackEntry(R.id.nav_firmware_update));
        assertEquals(R.id.connection_error_destination, currentDestination(activity));
        assertTrue(Views.findText(activity, "Device is not connected"));
    }

    @Test
    public void thePreviewModeOpensTheDemoAdm35WhoseSettingsChange() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_app_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AppSettingsFragment appSettings = (AppSettingsFragment) currentFragment(activity);
        // Clicking the preview preference opens a confirmation dialog, and its positive button
        // starts the preview.
        appSettings.findPreference("preview_mode_pref").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the wait screen hands over to the connected demo device, which is read after a second
        Wait.waitFor(() -> R.id.connected_device_destination == currentDestination(activity)
                && !currentFragment(activity).getChildFragmentManager().getFragments().isEmpty());
        // The first child of the device screen is its settings page, which is a
        // SensorSettingsFragment for the demo ADM35.
        SensorSettingsFragment page = (SensorSettingsFragment) currentFragment(activity).getChildFragmentManager().getFragments().get(0);
        Wait.waitFor(Duration.ofMillis(10), () -> page.getView() != null && page.getView().getVisibility() == View.VISIBLE);
        ListPreference advertisingMode = page.findPreference("settings_advertising_mode");
        // The demo device starts with advertising mode "0".
        assertEquals("0", advertisingMode.getValue());

        // callChangeListener only calls the preference's listener and does not store the value. If
        // the value later reads "1", the page must have reloaded it from the preview's settings.
        advertisingMode.callChangeListener("1");
        // the page shows what the preview's settings now hold
        Wait.waitFor(() -> "1".equals(advertisingMode.getValue()));
        controller.pause().stop().destroy();
    }

    private static ActivityController<MainActivity> start() {
        // setup() takes the activity through create, start and resume. Two seconds of looper time
        // then let the first scan results and the start destination settle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    private static Fragment currentFragment(MainActivity activity) {
        // The activity's primary navigation fragment is the NavHostFragment, and that host's own
        // primary fragment is the screen currently shown.
        return activity.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static int currentDestination(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        return host.getNavController().getCurrentDestination().getId();
    }
}
