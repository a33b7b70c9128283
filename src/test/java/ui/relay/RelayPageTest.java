/*
 * Robolectric tests of the ADM33 relay settings page in the full app. open creates the device with
 * AdmDeviceStub and installs AdmSettingsStub to answer its settings, then starts the app and opens
 * the device page. The tests act on preference rows and wait for the device's stored values to
 * change. tearDown closes the app that open started.
 */
package ui.relay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.Hosts;
import testing.Wait;

/** The ADM33 relay page, opened from the scan list in the running app. */
@RunWith(RobolectricTestRunner.class)
public class RelayPageTest {
    private ActivityController<MainActivity> controller;
    /**
     * Set by open and read by the tests after it.
     */
    private AdmDeviceStub device;
    private AdmSettingsStub settings;

    @After
    public void tearDown() {
        Hosts.close(controller);
    }

    @Test
    public void priorityChosenInTheRowsListReachesTheDevice() throws Exception {
        RelaySettingsFragment page = open();

        page.findPreference("relay_priorities").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list preference's dialog is a DialogFragment under the androidx preference dialog
        // tag, found in the page's parent manager.
        ListView list = ((AlertDialog) ((DialogFragment) page.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog()).getListView();
        // Position 1 is passed along with that row's view, choosing the second entry.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        // The choice is expected to reach the device as "2,1".
        Wait.waitFor(() -> "2,1".equals(settings.text("pr")));
    }

    /** Tapping the enhanced-protection row sets the flags' dm bit in the device; the row turns on under its "on" title. */
    @Test
    public void enhancedProtectionRowTurnsProtectionOnInTheDevice() throws Exception {
        RelaySettingsFragment page = open();
        SwitchPreferenceCompat protection = page.findPreference("security_relay_enhanced_protection_preference");
        // Scrolling makes the list bind the row; until then row() returns null.
        page.scrollToPreference(protection);
        Wait.waitFor(() -> row(page.getListView(), protection) != null);

        // Clicking the row view goes through the list's own click handling, as a user tap would.
        row(page.getListView(), protection).performClick();

        // Bit 32 of value 12 and the checked state must both hold before the title is checked.
        Wait.waitFor(() -> (device.value(12) & 32) != 0 && protection.isChecked());
        assertEquals(page.getString(R.string.text_enhanced_protection_on_title), String.valueOf(protection.getTitle()));
        // The row is looked up again by its new title; it is found only once the list rebinds it
        // with the changed title.
        Wait.waitFor(() -> row(page.getListView(), protection) != null);
    }

    /** Opens the page of a stand-in ADM33 (firmware 22, no flags set) from the scan list. */
    private RelaySettingsFragment open() throws Exception {
        // Kept in the fields so the tests can read device values and settings texts later.
        device = AdmDeviceStub.create("C0:00:00:00:00:33", AdmModel.ADM33, "ADM33").setFirmware(22, 0).setValue(12, 0);
        settings = AdmSettingsStub.install(device);
        device.advertise();
        // The device advertises before the app starts, so it is the scan's first row.
        return (RelaySettingsFragment) Hosts.openDevicePage((controller = Hosts.startApp()).get());
    }

    /** The list's row that shows the preference's current title. */
    private static View row(RecyclerView list, Preference preference) {
        // Only attached children are searched, so rows scrolled out of the list never match.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            // Matches the preference's current title, so a match found before a title change no
            // longer applies after it.
            if (title != null && String.valueOf(preference.getTitle()).contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        // null when no bound row shows that title.
        return null;
    }
}
