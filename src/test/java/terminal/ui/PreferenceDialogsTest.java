/*
 * Robolectric tests that drive the whole app: a device from AdmDeviceStub advertises, the app
 * starts, its scan row is tapped and the device's first settings page opens. Rows are then clicked
 * to open the app's dialogs, fields are filled and the positive button is pressed. The checks read
 * what the device received or stored, through AdmDeviceStub and AdmSettingsStub, and what the
 * dialogs show. The app's connection work runs on other threads, so results are awaited with
 * Wait.waitFor. tearDown closes the app so no connection outlives the test.
 */
package terminal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceFragmentCompat;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;
import admstorage.AdmStorageStub;

import app.model.AdmModel;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.custom_preferences.DoubleNumberPreference;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Preference rows of the device pages open the app's own dialog for their type, in the running app. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceDialogsTest {
    /**
     * Set by openPage and used by tearDown to close the app.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Kept so the tests can follow navigation and reach nested pages after openPage.
     */
    private NavHostFragment host;

    @After
    public void tearDown() {
        testing.Hosts.close(controller);
    }

    /** Scan list -> the device's row -> its settings page, shown once its reads are over. */
    private PreferenceFragmentCompat openPage(AdmDeviceStub device) throws Exception {
        // The device must advertise before the app starts so that the scan lists it as the first
        // row.
        device.advertise();
        MainActivity activity = (controller = testing.Hosts.startApp()).get();
        host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        return (PreferenceFragmentCompat) testing.Hosts.openDevicePage(activity);
    }

    private static AlertDialog click(PreferenceFragmentCompat page, String key) {
        page.findPreference(key).performClick();
        // Runs the posted click work so the dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * first and second are view ids inside the dialog. Both fields are replaced before the
     * positive button is pressed, and the looper is then idled so the dialog's checks and any
     * write get started.
     */
    private static void submit(AlertDialog dialog, int first, String firstText, int second, String secondText) {
        ((EditText) dialog.findViewById(first)).setText(firstText);
        ((EditText) dialog.findViewById(second)).setText(secondText);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void advertisingPowerAndPasswordRequestReachTheDevice() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:34", AdmModel.ADM34, "ADM34").setValue(12, 0).setValue(1, 2500);
        // AdmSettingsStub.install makes this device answer the page's settings commands.
        AdmSettingsStub.install(device);
        PreferenceFragmentCompat page = openPage(device);

        AlertDialog power = click(page, "settings_advertising_power");
        ((Spinner) power.findViewById(R.id.sliderSpinner)).setSelection(5);
        power.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The write is asynchronous, so the test polls the device value instead of checking it
        // once.
        waitFor(() -> Integer.valueOf(5).equals(device.value(23)));

        // "Ask for the password" on, then Continue: the password row's dialog opens
        click(page, "security_request_password_state").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = password.getButton(AlertDialog.BUTTON_POSITIVE);
        // Both buttons must be visible, and the next line requires the positive one to carry the
        // platform's OK label.
        assertTrue(ok.isShown() && password.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertEquals(page.getString(android.R.string.ok), ok.getText().toString());
        // The confirmation does not match, so the error goes on the confirm field and the dialog
        // stays open for the retry.
        submit(password, R.id.passwordEdit, "4321", R.id.confirmEdit, "4320");
        assertEquals(page.getString(R.string.password_mismatch), String.valueOf(((TextInputLayout) password.findViewById(R.id.confirmLayout)).getError()));
        submit(password, R.id.passwordEdit, "4321", R.id.confirmEdit, "4321");
        NavController nav = host.getNavController();
        // The matching submit takes the app away from the connected-device destination; the test
        // waits for that before reading what the device received.
        waitFor(() -> nav.getCurrentDestination().getId() != R.id.connected_device_destination);
        // The received text carries the new password after "ps", and the next line checks that bit
        // 8 of value 12 is now set.
        assertTrue(device.received().contains("ps4321"));
        assertEquals(8, device.value(12) & 8);
    }

    @Test
    public void archiveLimitsReachTheDeviceAndMinAboveMaxIsRefused() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:35", AdmModel.ADM35, "ADM35");
        AdmSettingsStub settings = AdmSettingsStub.install(device);
        // firmware with the humidity limits (rb key 25); the page sets the clock
        device.on("rb", cmd -> "rb 1=1,2=0,3=" + AdmModel.ADM35.getNumericId() + ",4=0,25=1");
        AdmStorageStub storage = new AdmStorageStub();
        // Commands starting with st are handed to AdmStorageStub as raw bytes, one byte per
        // character through ISO-8859-1.
        device.onBytes("st", cmd -> storage.answer(cmd.getBytes(StandardCharsets.ISO_8859_1)));
        click(openPage(device), "sensor_archive_settings");
        // After the click navigates, the archive page is the primary fragment of the nav host's
        // child manager.
        PreferenceFragmentCompat archive = (PreferenceFragmentCompat) host.getChildFragmentManager().getPrimaryNavigationFragment();
        DoubleNumberPreference limits = archive.findPreference("archive_temp_limits");
        // The maximum reaching 40 shows the page has finished reading the device; a dialog opened
        // earlier would show values not yet read.
        waitFor(() -> limits.getValue2() == 40);

        AlertDialog temperature = click(archive, "archive_temp_limits");
        // The minimum read from the device, -20, is filled in.
        assertEquals("-20", ((EditText) temperature.findViewById(R.id.minEditText)).getText().toString());
        // A minimum of 30 above a maximum of 25 is refused with an error on the minimum field, and
        // the dialog stays open.
        submit(temperature, R.id.minEditText, "30", R.id.maxEditText, "25");
        assertEquals("Enter a number from -40 to 85 ", String.valueOf(((TextInputLayout) temperature.findViewById(R.id.minInputLayout)).getError()));
        assertTrue(temperature.isShowing());
        submit(temperature, R.id.minEditText, "-10", R.id.maxEditText, "35");
        // The ss text holds six numbers: the temperature pair -10,35 fills the third and fourth
        // places, and the others stay as read.
        waitFor(() -> "60,10,-10,35,10,90".equals(settings.text("ss")));
        assertFalse(temperature.isShowing());

        submit(click(archive, "archive_humidity_limits"), R.id.minEditText, "20", R.id.maxEditText, "80");
        // The humidity pair fills the fifth and sixth places and keeps the temperature pair just
        // written.
        waitFor(() -> "60,10,-10,35,20,80".equals(settings.text("ss")));

        // a refused write keeps the last values, so the next write is built on them and sent
        settings.reject("ss");
        // With ss rejected, this write fails and the error text appears in the activity's window.
        submit(click(archive, "archive_temp_limits"), R.id.minEditText, "-5", R.id.maxEditText, "30");
        waitFor(() -> testing.Views.findText(archive.requireActivity(), archive.getString(R.string.archive_limits_write_error)));
        // A new AdmSettingsStub on the same device accepts ss again; its text is checked, not that
        // of the rejecting one.
        AdmSettingsStub accepting = AdmSettingsStub.install(device);
        submit(click(archive, "archive_temp_limits"), R.id.minEditText, "-5", R.id.maxEditText, "30");
        // -5,30 is sent next to 20,80, the pair from the last accepted write.
        waitFor(() -> "60,10,-5,30,20,80".equals(accepting.text("ss")));
    }
}
