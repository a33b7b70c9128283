package app.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import admdevice.AdmDeviceStub;
import admstorage.AdmStorageStub;

import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.Hosts;

/** An ADM35's archive downloaded on connect, its clock set, and erased from its page. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveSyncTest {

    private static final String ADDRESS = "C0:00:00:00:00:35";

    /**
     * Kept as a field so tearDown can close the app even when an assertion fails.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        Hosts.close(controller);
    }

    @Test
    public void archiveIsDownloadedOnConnectAndErasedFromThePage() throws Exception {
        // External storage is reported as mounted before the app starts; the downloaded archive is
        // read back from a file below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdmStorageStub storage = new AdmStorageStub();
        // Records are added newest first, and the expected file keeps this list order.
        storage.addRecord(1_700_000_300L, 2345);
        storage.addRecord(1_700_000_200L, 2200);
        storage.addRecord(1_700_000_100L, 2100);
        AdmDeviceStub device = AdmDeviceStub.create(ADDRESS, AdmModel.ADM35, "ADM35");
        for (String prefix : new String[]{"rd", "ed", "st"}) {
            // ISO-8859-1 maps each char to exactly one byte from 0 to 255, so the command text
            // reaches the stub byte for byte.
            device.onBytes(prefix, cmd -> storage.answer(cmd.getBytes(StandardCharsets.ISO_8859_1)));
        }
        device.advertise();
        MainActivity activity = (controller = Hosts.startApp()).get();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) Hosts.openDevicePage(activity);

        // the page shows the count once the download is over and has set the clock; the records are in the finished file
        String size = "3 " + activity.getString(R.string.bytes);
        // Both conditions must hold, because the summary and the clock setting can complete in
        // either order; clock stays 0 until a value is stored.
        waitFor(() -> size.equals(String.valueOf(page.findPreference("sensor_archive_size").getSummary())) && storage.clock != 0);
        // The stub's clock is in seconds, so it is compared with the current time divided by 1000,
        // allowing 30 s of drift.
        assertTrue(Math.abs(storage.clock - System.currentTimeMillis() / 1000L) <= 30);
        // Three records of 12 bytes each make 36 bytes, copied at offsets 0, 12 and 24 in list
        // order.
        byte[] expected = new byte[36];
        for (int i = 0; i < 3; i++) {
            System.arraycopy(storage.records.get(i), 0, expected, i * 12, 12);
        }
        // The name is the first record's timestamp, 1700000300, plus "_f".
        File finished = new File(ArchiveHelper.getArchiveDir(ADDRESS), "1700000300_f.dat");
        assertArrayEquals(expected, Files.readAllBytes(finished.toPath()));

        page.findPreference("sensor_archive_erase").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String erased = activity.getString(R.string.archive_erased_msg);
        waitFor(() -> erased.equals(ShadowToast.getTextOfLatestToast()));
        // The erase command emptied the stub, not only the local view.
        assertTrue(storage.records.isEmpty());
    }
}
