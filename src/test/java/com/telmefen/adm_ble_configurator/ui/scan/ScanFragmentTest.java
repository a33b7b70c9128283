/*
 * Tests the scan screen as the app starts it. Stubs advertise, then the test lays out the list and
 * reads the rows by their device_name text. The cases cover the model filter, tapping a device
 * through the wait screen to the device screen, and leaving a device, which ends its connection.
 * They also check that a renamed favourite keeps its name and passes the favourites filter. start
 * stores the controller for tearDown, idle runs the main looper's pending tasks, and tap finds a
 * row by name and clicks it.
 */
package com.telmefen.adm_ble_configurator.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import admdevice.AdmDeviceStub;

import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.settings.adm31_35.SensorSettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.Hosts;

/** The scan screen as the app starts it, with stand-in devices in range and the permissions granted. */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {
    /**
     * The controller is stored so that tearDown can close the app.
     */
    private MainActivity start() {
        return (controller = Hosts.startApp()).get();
    }

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Closing the app ends its connection, so nothing of it runs on into the next test.
        Hosts.close(controller);
    }

    private static void idle() {
        // Runs only the tasks that are already due; the looper's clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowName(RecyclerView list, int position) {
        // This reads the child view at the given index, so it works only after the list has been
        // laid out. With a 1000 by 1000 layout, all rows show from the top, so child index matches
        // position.
        return ((TextView) list.getChildAt(position).findViewById(R.id.device_name)).getText().toString();
    }

    @Test
    public void listsTwoDevicesAndTheModelFilterHidesOne() {
        AdmDeviceStub.create("C0:00:00:00:00:51", AdmModel.ADM35, "ADM35 dock").advertise();
        MainActivity activity = start();
        // A device that starts advertising while the screen scans is listed too.
        AdmDeviceStub.create("C0:00:00:00:00:52", AdmModel.ADM34, "ADM34 gate").advertise();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Both devices are listed in the order they began advertising, including the one added
        // after the screen started.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("ADM35 dock", rowName(list, 0));
        assertEquals("ADM34 gate", rowName(list, 1));

        // Only ADM35 (the sixth box) stays checked, then the filter is applied.
        int[] boxes = {R.id.check_box1, R.id.check_box2, R.id.check_box3, R.id.check_box4,
                R.id.check_box5, R.id.check_box7, R.id.check_box8};
        // Every listed box is unchecked, which leaves check_box6 as the only model chosen. The
        // filter takes effect only when the button below is clicked.
        for (int box : boxes) {
            ((CheckBox) activity.findViewById(box)).setChecked(false);
        }
        activity.findViewById(R.id.button).performClick();
        idle();
        // The list is laid out again so the filtered adapter contents become row views before they
        // are read.
        list.layout(0, 0, 1000, 1000);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("ADM35 dock", rowName(list, 0));
        // label2 describes the active filter, which now names ADM35.
        assertTrue(((TextView) activity.findViewById(R.id.label2)).getText().toString().contains("ADM35"));
    }

    @Test
    public void tappingADeviceConnectsAndOpensTheConnectedDeviceScreen() throws Exception {
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:53", AdmModel.ADM31, "ADM31");
        stub.advertise();
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        NavController controller = NavHostFragment.findNavController(
                activity.getSupportFragmentManager().getPrimaryNavigationFragment());

        // Tapping the row starts the connection and navigates at once.
        list.getChildAt(0).performClick();
        idle();

        // The first stop is the connection-wait screen, sitting right on top of the scan screen.
        assertEquals(R.id.nav_connection_wait, controller.getCurrentDestination().getId());
        // Opened once: right behind it is the scan screen.
        assertEquals(R.id.nav_scan, controller.getPreviousBackStackEntry().getDestination().getId());
        // Once connected, the device screen replaces the wait screen.
        waitFor(() -> controller.getCurrentDestination().getId() == R.id.connected_device_destination);
        assertTrue(stub.isConnected());
        // The connection sends "rb" to the device, the same command the failure test leaves
        // unanswered.
        assertTrue(stub.received().contains("rb"));
        assertEquals(R.id.connected_device_destination, controller.getCurrentDestination().getId());
        // Its pages: the settings screen of the ADM31, then the connect page.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab 1 is the connect page, the same page the connect-page test reaches with
        // setCurrentItem(1).
        assertEquals(activity.getString(R.string.tab_connect), tabs.getTabAt(1).getText().toString());
        Fragment screen = activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(screen.getChildFragmentManager().getFragments().get(0) instanceof SensorSettingsFragment);
    }

    @Test
    public void leavingTheDeviceEndsItsConnectionAndTheNextTappedDeviceConnects() throws Exception {
        AdmDeviceStub first = AdmDeviceStub.create("C0:00:00:00:00:56", AdmModel.ADM31, "first");
        AdmDeviceStub second = AdmDeviceStub.create("C0:00:00:00:00:57", AdmModel.ADM35, "second");
        first.advertise();
        second.advertise();
        MainActivity activity = start();
        NavController controller = NavHostFragment.findNavController(
                activity.getSupportFragmentManager().getPrimaryNavigationFragment());
        tap(activity, "first");
        waitFor(() -> controller.getCurrentDestination().getId() == R.id.connected_device_destination);
        // The wait screen is not left under the device.
        assertEquals(R.id.nav_scan, controller.getPreviousBackStackEntry().getDestination().getId());

        // Going back from the device screen must return to the scan screen and end the first
        // device's connection.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.nav_scan, controller.getCurrentDestination().getId());
        assertFalse(first.isConnected());

        tap(activity, "second");
        waitFor(() -> controller.getCurrentDestination().getId() == R.id.connected_device_destination);
        assertTrue(second.isConnected());

        // the drawer's "Devices" leaves the device too
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_scan, 0);
        // Choosing the scan screen from the drawer must also end the second device's connection.
        idle();
        assertFalse(second.isConnected());
        // A device that was left can be connected again by tapping it.
        tap(activity, "first");
        waitFor(() -> controller.getCurrentDestination().getId() == R.id.connected_device_destination);
        assertTrue(first.isConnected());
    }

    private static void tap(MainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        int row = 0;
        // The loop assumes the name is on a laid-out row. Past the last row, getChildAt returns
        // null and rowName throws.
        while (!rowName(list, row).equals(name)) {
            row++;
        }
        list.getChildAt(row).performClick();
    }

    @Test
    public void aRenamedFavouriteKeepsItsNameAndPassesTheFavouritesFilter() {
        AdmDeviceStub.create("C0:00:00:00:00:54", AdmModel.ADM35, "ADM35").advertise();
        AdmDeviceStub.create("C0:00:00:00:00:55", AdmModel.ADM35, "other").advertise();
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        // Row 0 is renamed through the dialog's input field, then marked as a favourite.
        list.getChildAt(0).findViewById(R.id.rename_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.rename_input)).setText("Cold room");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list.getChildAt(0).findViewById(R.id.favorite_button).performClick();
        idle();
        // The list is laid out again so the row shows the new name.
        list.layout(0, 0, 1000, 1000);
        assertEquals("Cold room", rowName(list, 0));

        // Only favourites: the renamed device stays, the other goes.
        ((android.widget.CompoundButton) activity.findViewById(R.id.switch_view)).setChecked(true);
        // With the favourites switch on, the filter is applied by the same button as the model
        // filter.
        activity.findViewById(R.id.button).performClick();
        idle();
        list.layout(0, 0, 1000, 1000);
        // Only the favourite is left, and it still shows its new name.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cold room", rowName(list, 0));
    }
}
