/*
 * Runs the whole app under Robolectric against a simulated ADM30 and works the sensor table
 * screens through their views. open() wires the device so that table commands reach an
 * AdmStorageStub holding two rows. It then navigates from the device page to the table and waits
 * for the rows. The tests add and edit rows through the row dialog, rotate with the dialog open,
 * or catch nearby sensors on the help screen. They check the rows the storage stub received after
 * send() taps the send button and confirms.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.findText;
import static testing.Wait.waitFor;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;
import admstorage.AdmStorageStub;

import app.model.AdmModel;
import app.resources.ResourceIds;
import app.ui.binding.DetailBinding;
import app.ui.binding.EditFormBinding;
import app.ui.binding.PagerBinding;
import app.ui.binding.RecyclerBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.Hosts;
import ui.adm30.Adm30SettingsFragment;
import ui.editrow.EditTableFragment;

/** The ADM30 sensor table screen and its auto-catch screen, opened from the ADM30 page in the running app. */
@RunWith(RobolectricTestRunner.class)
public class TableRootFragmentTest {
    private ActivityController<MainActivity> controller;
    private final AdmStorageStub storage = new AdmStorageStub();
    private NavHostFragment host;

    @After
    public void tearDown() {
        Hosts.close(controller);
    }

    /** Scan list -> ADM30 -> "Sensor table"; returns the table screen once its two rows show. */
    private PagerBinding open() throws Exception {
        // Key 26, the protocol in AdmSettingsStub's list, is set to 1 before the settings stub is
        // installed.
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:30", AdmModel.ADM30, "ADM30").setValue(26, 1);
        AdmSettingsStub.install(device);
        for (String prefix : new String[]{"tr", "te", "ov", "om"}) {
            // Commands starting with tr, te, ov or om go to the storage stub as bytes, and
            // ISO-8859-1 maps each char to a single byte.
            device.onBytes(prefix, cmd -> storage.answer(cmd.getBytes(StandardCharsets.ISO_8859_1)));
        }
        // Only writes longer than two bytes that begin with tw reach the storage stub, and this
        // handler returns null for the rest.
        device.onWrite(bytes -> bytes.length > 2 && bytes[0] == 't' && bytes[1] == 'w' ? storage.answer(bytes) : null);
        // Two read rows. tableRows() lists each row as address/second/fourth value, so these come
        // out as D1A2B3C4D5E6/1/60 and D1A2B3C4D5E7/2/90.
        storage.setTable(new Object[][]{{"D1A2B3C4D5E6", 1, 3, 60}, {"D1A2B3C4D5E7", 2, 3, 90}});
        device.advertise();
        MainActivity activity = (controller = Hosts.startApp()).get();
        // The primary navigation fragment is the NavHostFragment, and screen() reads the current
        // destination from it.
        host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        NavController nav = host.getNavController();
        Adm30SettingsFragment page = (Adm30SettingsFragment) Hosts.openDevicePage(activity);

        page.findPreference("sensor_table").performClick();
        // Runs the navigation queued on the main looper before the destination is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_table_root, nav.getCurrentDestination().getId());
        PagerBinding screen = PagerBinding.bind(screen().requireView());
        // Waits for the second read row's address, which is shown with colons.
        waitFor(() -> findText(screen.getRoot(), "D1:A2:B3:C4:D5:E7"));
        return screen;
    }

    private Fragment screen() {
        // Looked up afresh on each call because navigation and rotation replace the fragment.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the row editor's save a moment after the last tap (the button ignores double taps). */
    private static void save(EditFormBinding form) {
        // Advancing one second lets the save button's double-tap guard from the previous tap pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Send, confirmed. */
    private static void send(PagerBinding screen) {
        screen.button5.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addedAndEditedRowsAreCheckedAndSentWithTheReadOnesAndLiveValuesShow() throws Exception {
        PagerBinding screen = open();
        screen.button1.performClick();
        FragmentManager dialogs = screen().getChildFragmentManager();
        // The row editor is a dialog fragment in the table screen's child manager, tagged
        // EditRowDialogFragment.
        waitFor(() -> dialogs.findFragmentByTag("EditRowDialogFragment") != null);
        EditFormBinding form = EditFormBinding.bind(dialogs.findFragmentByTag("EditRowDialogFragment").requireView());
        // A partial address is refused with the address field's own error.
        form.addressInput.setAddress("D1:A2:B3");
        form.textInput.setText("3");
        save(form);
        assertEquals("Invalid value", String.valueOf(((TextInputLayout) form.addressInput.findViewById(ResourceIds.addressInputLayout)).getError()));
        form.addressInput.setAddress("D1:A2:B3:C4:D5:E8");
        // A full address with 300 in the number field is refused at the number field instead.
        form.textInput.setText("300");
        save(form);
        assertEquals("Invalid value", String.valueOf(form.inputLayout.getError()));
        form.textInput.setText("3");
        form.hourPicker.setValue(0);
        form.minutePicker.setValue(0);
        // Zero on both pickers is a time under 30 s.
        save(form);
        // a time under 30 s turns the pickers red for two seconds, which also pass after the dialog closes
        assertEquals(Color.RED, ((ColorDrawable) form.hourPicker.getBackground()).getColor());
        form.minutePicker.setValue(45);
        save(form);
        // Lets the two-second red highlight run out after the dialog has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // a read row is edited through its badge on the edit page
        EditTableFragment page = (EditTableFragment) dialogs.getFragments().stream().filter(f -> f instanceof EditTableFragment).findFirst().get();
        // The edit page is another child of the table screen. Its RecyclerView is measured and
        // laid out explicitly so that its row views exist to be searched.
        RecyclerView rows = RecyclerBinding.bind(page.requireView()).recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("D1:A2:B3:C4:D5:E7".contentEquals(((TextView) row.findViewById(R.id.modbus_subtitle)).getText())) {
                row.findViewById(R.id.modbus_edit).performClick();
            }
        }
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("EditRowDialogFragment") != null);
        form = EditFormBinding.bind(page.getChildFragmentManager().findFragmentByTag("EditRowDialogFragment").requireView());
        form.hourPicker.setValue(2);
        form.minutePicker.setValue(0);
        // Worked value: hourPicker 2 with minutePicker 0 is sent as 120, and 0 with 45 as 45,
        // which is the first picker times 60 plus the second.
        save(form);

        send(screen);
        waitFor(() -> storage.tableRows().size() == 3);
        // The two read rows are sent along with the new one, and E7 carries its edited 120.
        assertEquals(Arrays.asList("D1A2B3C4D5E6/1/60", "D1A2B3C4D5E7/2/120", "D1A2B3C4D5E8/3/45"), storage.tableRows());

        screen.tabLayout.getTabAt(1).select();
        // Tab 1 holds the live values, and the test waits for 13 to appear there.
        waitFor(() -> findText(screen.viewPager, "13"));
    }

    @Test
    public void rowEditorOpenWhenTheScreenRotatesClosesAndLeavesTheTable() throws Exception {
        open().button1.performClick();
        waitFor(() -> screen().getChildFragmentManager().findFragmentByTag("EditRowDialogFragment") != null);

        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change recreates the activity, so the NavHostFragment is fetched again
        // from the new one.
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        host = (NavHostFragment) controller.get().getSupportFragmentManager().getPrimaryNavigationFragment();
        assertEquals(R.id.nav_table_root, host.getNavController().getCurrentDestination().getId());
        // The screen must stay on the table, with no row editor left behind.
        assertNull(screen().getChildFragmentManager().findFragmentByTag("EditRowDialogFragment"));
    }

    @Test
    public void helpCatchesTheNewNearbySensorsIntoTheTable() throws Exception {
        storage.addNearby("D1A2B3C4D5F0", 1, -40);
        storage.addNearby("D1A2B3C4D5E6", 3, -50);
        // Four nearby sensors, each with a row number and a signal level; D1A2B3C4D5E6 is already
        // a table row.
        storage.addNearby("D1A2B3C4D5F1", 3, -60);
        storage.addNearby("D1A2B3C4D5F2", 3, -70);
        open().button2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DetailBinding help = DetailBinding.bind(screen().requireView());
        assertTrue(help.checkBox4.isShown());
        // checkBox4 must be visible before it is ticked.
        help.checkBox4.performClick();
        help.button1.performClick();
        // Waits until the storage stub reports catching before the nearby notification is pushed
        // through the device.
        waitFor(() -> storage.catching);
        AdmDeviceStub.find("C0:00:00:00:00:30").notifyAsync(storage.nearbyNotification());
        // Two of the four nearby sensors are expected in the list.
        waitFor(() -> help.recyclerView.getAdapter().getItemCount() == 2);
        // A second tap on button1, then button2 once it shows, leads back to the table, which send
        // binds afresh.
        help.button1.performClick();
        waitFor(() -> help.button2.isShown());
        help.button2.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        send(PagerBinding.bind(screen().requireView()));
        waitFor(() -> storage.tableRows().size() == 4);
        // The caught sensors join the read rows, each with 300, and with row numbers 0 and 3.
        assertEquals(Arrays.asList("D1A2B3C4D5E6/1/60", "D1A2B3C4D5E7/2/90", "D1A2B3C4D5F1/0/300", "D1A2B3C4D5F2/3/300"),
                storage.tableRows());
    }
}
