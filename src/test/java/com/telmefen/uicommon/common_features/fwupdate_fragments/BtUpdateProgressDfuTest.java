/*
 * Runs a full firmware update of a device reached through its bootloader. Two AdmDeviceStub
 * devices are linked by DfuTarget.attach, and a zip package is written to a temporary file.
 * MainActivity is then driven from the scan list to the selection screen, the picked file and the
 * progress screen. The DFU service the app asks to start is built here and run until the status
 * text reads success. The test then returns to the scan list, taps the restarted application
 * device and reads the firmware version on its page; the controller is closed after each test.
 */
package com.telmefen.uicommon.common_features.fwupdate_fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import admdevice.AdmDeviceStub;
import fwdevice.DfuTarget;

import app.binding.BtUpdateProgressBinding;
import app.binding.BtUpdateSelectionBinding;
import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.devicecommon.fwupdate.device.FirmwareUpdateNordicDfuService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testing.Hosts;
import testing.Views;

/** A device in DFU mode (its bootloader) tapped in the scan list is updated through Nordic DFU. */
@RunWith(RobolectricTestRunner.class)
public class BtUpdateProgressDfuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        Hosts.close(controller);
    }

    /**
     * Writes one named entry with its whole contents into the open zip.
     */
    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** Taps the scan list's row that shows the text. */
    private static void tapRow(MainActivity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measures and lays out the list by hand so the adapter's rows exist as child views before
        // they are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Every row whose views contain the text is clicked, not only the first one.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Views.findText(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void bootloaderTappedInScanTakesLocalZipAndDeviceRestartsWithNewVersion() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:DE", AdmModel.ADM35, "ADM35");
        AdmDeviceStub bootloader = AdmDeviceStub.create("C0:00:00:00:00:DF", AdmModel.DFU, "DfuTarg");
        DfuTarget.attach(bootloader, device, 3);
        bootloader.advertise();
        // the firmware package: init packet and a 6000-byte application image, version 12 first
        byte[] image = new byte[6000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        // The first byte carries the image's version, 12, which the device page shows as 0x0C
        // after the restart.
        image[0] = 12;
        File file = tmp.newFile("fw.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The manifest names app.bin as the application image and app.dat as its init packet,
            // matching the two entries written below.
            put(zip, "manifest.json", ("{\"manifest\":{\"application\":"
                    + "{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}").getBytes(StandardCharsets.US_ASCII));
            put(zip, "app.dat", new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
            put(zip, "app.bin", image);
        }
        MainActivity activity = (controller = Hosts.startApp()).get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        NavController nav = host.getNavController();

        tapRow(activity, "DfuTarg");
        // Tapping the bootloader row leads straight to the firmware update screen rather than to a
        // connected-device page.
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_firmware_update);
        BtUpdateSelectionBinding selection = (BtUpdateSelectionBinding) ((BtUpdateSelectionFragment)
                host.getChildFragmentManager().getPrimaryNavigationFragment()).getBinding();
        activity.getToolbar().getMenu().performIdentifierAction(R.id.fw_menu_select_file, 0);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the file picker with the zip's file URI, as if the user had chosen it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        selection.selectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BtUpdateProgressBinding progress = (BtUpdateProgressBinding) ((BtUpdateProgressFragment)
                host.getChildFragmentManager().getPrimaryNavigationFragment()).getBinding();
        // the app has asked Android to start its DFU service; it runs here as Android would run it
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(FirmwareUpdateNordicDfuService.class, started).create().startCommand(0, 1);

        String success = activity.getString(R.string.update_stage_success);
        waitFor(() -> progress.statusText.getText().toString().equals(success));
        assertEquals("100%", progress.percentText.getText().toString());

        // restarted in its application, the device shows the image's version on its page
        progress.pauseButton.performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_scan);
        // The application device starts advertising only now, so its row appears in the scan after
        // the update.
        device.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(activity, "ADM35");
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.connected_device_destination);
        Fragment screen = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The device screen adds its preference page as a child fragment later; these waits run
        // until the page exists and the version summary is filled.
        waitFor(() -> !screen.getChildFragmentManager().getFragments().isEmpty());
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) screen.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> page.findPreference("sensor_firmware_version") != null
                && page.findPreference("sensor_firmware_version").getSummary() != null);
        Preference version = page.findPreference("sensor_firmware_version");
        assertEquals("0x0C", String.valueOf(version.getSummary()));
    }
}
