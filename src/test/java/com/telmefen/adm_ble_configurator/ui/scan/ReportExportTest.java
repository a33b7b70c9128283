/*
 * Tests report export from a device archive. setUp writes a file of three 12-byte records for one
 * address, each ending in its CRC. Most tests build a ScanViewModel directly, with idle proxies
 * for the connection parts, and pick XLS or CSV through the shared preference. The export helper
 * waits past messages with value 5 and returns the first other value. The tests expect 6 when rows
 * are written and 4 when the range holds no records. The last test makes the same kind of export
 * through the app's screens.
 */
package com.telmefen.adm_ble_configurator.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;

import app.archive.ArchiveHelper;
import app.archive.ArchiveReader;
import app.archive.ArchiveRegistryImpl;
import app.report.SpreadsheetReportWriter;
import app.result.IntValue;

import ble.gatt.BleConnection;

import com.google.android.material.navigation.NavigationView;
import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import broadcasting.Broadcaster;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import scanner.BluetoothDeviceScanner;
import testing.Hosts;
import testing.Views;
import testing.Wait;
import update.UpdateChecker;

@RunWith(RobolectricTestRunner.class)
public class ReportExportTest {

    /**
     * This address names the archive directory that setUp fills and that every export reads from.
     */
    private static final String DEVICE = "AA:BB:CC:DD:EE:01";
    /**
     * Times are in seconds, 100 apart, with T3 the newest. Each one fits into the 4-byte int
     * written per record, since 1 700 000 300 is below 2 147 483 647.
     */
    private static final long T3 = 1_700_000_300L;
    private static final long T2 = 1_700_000_200L;
    private static final long T1 = 1_700_000_100L;

    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // External storage is marked as mounted before any archive directory is requested.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // The device keeps its archive newest first; a synced file is named by its first record.
        ByteBuffer bb = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        // Temperatures are in hundredths, so 2345 becomes 23.45 in the report and 2200 becomes
        // 22.00.
        putRecord(bb, T3, 2345);
        putRecord(bb, T2, 2200);
        putRecord(bb, T1, 2100);
        File dir = ArchiveHelper.getArchiveDir(DEVICE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, T3 + "_f.dat"))) {
            out.write(bb.array());
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            Hosts.close(controller);
        }
    }

    private static void putRecord(ByteBuffer bb, long time, int temperature) {
        // The record's start is saved because the CRC loop reads by absolute index, which leaves
        // the buffer's position just past the 11 data bytes.
        int start = bb.position();
        bb.putInt((int) time).putShort((short) temperature).putShort((short) 0x3064)
                .put((byte) 40).put((byte) 31).put((byte) 0x40);
        // The record ends in the CRC-8 (polynomial 0x8C, LSB first) of its 11 data bytes.
        int crc = 0;
        for (int i = start; i < start + 11; i++) {
            // b >>= 1 feeds each byte into the CRC lowest bit first, and the CRC starts from 0.
            for (int b = bb.get(i) & 0xFF, j = 0; j < 8; j++, b >>= 1) {
                crc = ((crc ^ b) & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
            }
        }
        // The CRC becomes byte 12 of the record, which leaves the position at the start of the
        // next record.
        bb.put((byte) crc);
    }

    /** The connection side plays no part in an export; it only has to be there. */
    @SuppressWarnings("unchecked")
    private static <T> T idle(Class<T> type) {
        // A method returning boolean gets false and every other method gets null, so any method
        // with another primitive result cannot be called on these proxies.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
    }

    /** Exports through the scan screen's view model and returns its last message. */
    private int export(ScanViewModel vm, List<IntValue> messages, long startSec, long endSec) throws Exception {
        // Clearing the list means the wait below sees only this export's messages.
        messages.clear();
        // The range is passed in milliseconds, so the seconds are multiplied by 1000.
        vm.startReport(DEVICE, startSec * 1000, endSec * 1000);
        long end = System.currentTimeMillis() + 10000;
        // The loop runs the main looper until a message arrives whose value is not 5, and fails
        // after 10 seconds of wall-clock time.
        while (messages.isEmpty() || messages.get(messages.size() - 1).getValue() == 5) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
        return messages.get(messages.size() - 1).getValue();
    }

    private ScanViewModel viewModel(String format, List<IntValue> messages) {
        // commit() stores the format synchronously, before the view model that reads it is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_format_label), format).commit();
        // One idle proxy fills both BleConnection parameters of the constructor.
        BleConnection ble = idle(BleConnection.class);
        ScanViewModel vm = new ScanViewModel(app, idle(Broadcaster.class), new ArchiveReader(), ble, ble,
                new BluetoothDeviceScanner(BluetoothAdapter.getDefaultAdapter()), new UpdateChecker(app),
                new ArchiveRegistryImpl(), new SpreadsheetReportWriter(app));
        vm.loadOnce();
        vm.getMessageEvents().observeForever(messages::add);
        return vm;
    }

    @Test
    public void rangeWithTwoOfThreeRecordsWritesTwoRowsToXlsAndCsv() throws Exception {
        List<IntValue> messages = new ArrayList<>();
        ScanViewModel xlsModel = viewModel("XLS", messages);
        // The range T2 - 10 to T3 + 10 holds T2 and T3 but not T1, which lies 100 seconds before
        // T2, so two rows are expected.
        assertEquals(6, export(xlsModel, messages, T2 - 10, T3 + 10));
        File xls = xlsModel.getReportFile();
        assertTrue(xls.getName().endsWith(".xls"));
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet sheet = wb.getSheetAt(0);
            // getLastRowNum is zero-based, so 2 means a header row plus two data rows.
            assertEquals(2, sheet.getLastRowNum());
            // Column 1 holds the temperature, newest first: 2345 / 100 = 23.45, then 2200 / 100 =
            // 22.0.
            assertEquals(23.45, sheet.getRow(1).getCell(1).getNumericCellValue(), 0.001);
            assertEquals(22.0, sheet.getRow(2).getCell(1).getNumericCellValue(), 0.001);
        }

        ScanViewModel csvModel = viewModel("CSV", messages);
        // The same message list is reused here, and export clears it before it waits.
        assertEquals(6, export(csvModel, messages, T2 - 10, T3 + 10));
        File csv = csvModel.getReportFile();
        assertTrue(csv.getName().endsWith(".csv"));
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // Three lines means a header plus the two records in range, each value quoted with two
        // decimals.
        assertEquals(3, lines.size());
        assertTrue(lines.get(1).contains("\"23.45\""));
        assertTrue(lines.get(2).contains("\"22.00\""));
    }

    @Test
    public void recordWithAWrongChecksumIsLeftOutOfTheReport() throws Exception {
        File file = new File(ArchiveHelper.getArchiveDir(DEVICE), T3 + "_f.dat");
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Byte 11 is the CRC of the first record (T3), so flipping one bit leaves only T2 in
        // range. The report then has a header and one line.
        bytes[11] ^= 1;
        Files.write(file.toPath(), bytes);
        List<IntValue> messages = new ArrayList<>();
        ScanViewModel vm = viewModel("CSV", messages);
        assertEquals(6, export(vm, messages, T2 - 10, T3 + 10));
        List<String> lines = Files.readAllLines(vm.getReportFile().toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).contains("\"22.00\""));
    }

    @Test
    public void rangeWithoutRecordsGivesTheEmptyResult() throws Exception {
        List<IntValue> messages = new ArrayList<>();
        ScanViewModel vm = viewModel("XLS", messages);
        // The writer serves every export of the screen, also after one that had rows.
        assertEquals(6, export(vm, messages, T2 - 10, T3 + 10));
        // T3 + 100 to T3 + 200 lies after every record, so the result is 4 and no report file is
        // left behind.
        assertEquals(4, export(vm, messages, T3 + 100, T3 + 200));
        assertFalse(vm.getReportFile().exists());
        // Records only older than the range are read and skipped: the same empty result.
        assertEquals(4, export(vm, messages, T1 - 200, T1 - 100));
    }

    @Test
    public void csvChosenInAppSettingsGivesACsvReportFromTheScanScreen() throws Exception {
        // This test chooses the format in the app settings, returns to the scan screen and exports
        // through the toolbar and its dialogs.
        MainActivity activity = (controller = Hosts.startApp()).get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_app_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        ((androidx.preference.PreferenceFragmentCompat) host.getChildFragmentManager().getPrimaryNavigationFragment())
                .findPreference(app.getString(R.string.pref_format_label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView formats = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The test expects the second entry in the format list, at index 1, to be CSV.
        formats.performItemClick(formats.getChildAt(1), 1, 1);
        // Going back leaves the settings screen for the scan screen, where the toolbar offers the
        // export.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.export_reports, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the range starts in 2023 and ends now: start date and time, end date and time
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2023, 0, 1);
        // The first click accepts the date set above; the other three accept their dialogs'
        // defaults. Idling after each click lets the next dialog appear before it is fetched.
        for (int i = 0; i < 4; i++) {
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        Wait.waitFor(() -> Views.findText(activity, app.getString(R.string.reports_created)));
        // viewModel is read straight from ScanFragment, which shares this test's package.
        File csv = ((ScanFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).viewModel.getReportFile();
        assertTrue(csv.getName().endsWith(".csv"));
        // Four lines means a header plus all three records, since the chosen range starts before
        // T1.
        assertEquals(4, Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8).size());
    }
}
