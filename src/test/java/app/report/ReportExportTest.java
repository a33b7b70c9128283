package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import app.archive.ArchiveHelper;
import app.archive.ArchiveReader;
import app.archive.RecordListener;
import app.archive.StorageRecord;

import com.telmefen.adm_ble_configurator.R;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.NavigableSet;

@RunWith(RobolectricTestRunner.class)
public class ReportExportTest {

    private static final String DEVICE = "AA:BB:CC:DD:EE:01";
    private static final long T3 = 1_700_000_300L;
    private static final long T2 = 1_700_000_200L;
    private static final long T1 = 1_700_000_100L;

    private Application app;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // The device keeps its archive newest first; the file is named by its first record.
        ByteBuffer bb = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        putRecord(bb, T3, 2345);
        putRecord(bb, T2, 2200);
        putRecord(bb, T1, 2100);
        File dir = ArchiveHelper.getArchiveDir(DEVICE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, T3 + "_f.dat"))) {
            out.write(bb.array());
        }
    }

    private static void putRecord(ByteBuffer bb, long time, int temperature) {
        bb.putInt((int) time);
        bb.putShort((short) temperature);
        bb.putShort((short) 0x3064);
        bb.put((byte) 40);
        bb.put((byte) 31);
        bb.put((byte) 0x40);
        bb.put((byte) 0);
    }

    private File export(String format, long startSec, long endSec, boolean[] done) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_format_label), format).commit();
        SpreadsheetReportWriter writer = new SpreadsheetReportWriter(app);
        ArchiveReader reader = new ArchiveReader();
        reader.removeSpan(writer);
        reader.removeSpan(new RecordListener() {
            @Override public void onDone() { done[0] = true; }
            @Override public void onRecord(StorageRecord record) { }
        });
        File file = writer.createReportFile(DEVICE, startSec * 1000, endSec * 1000);
        reader.removeKey(DEVICE);
        NavigableSet spans = reader.getCachedSpans(startSec * 1000, endSec * 1000);
        if (spans == null) {
            writer.close();
            done[0] = true;
            return file;
        }
        reader.removeSpans(spans);
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
        assertTrue(done[0]);
        return file;
    }

    @Test
    public void rangeWithTwoOfThreeRecordsWritesTwoRowsToXlsAndCsv() throws Exception {
        File xls = export("XLS", T2 - 10, T3 + 10, new boolean[1]);
        assertTrue(xls.getName().endsWith(".xls"));
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet sheet = wb.getSheetAt(0);
            assertEquals(2, sheet.getLastRowNum());
            assertEquals(23.45, sheet.getRow(1).getCell(1).getNumericCellValue(), 0.001);
            assertEquals(22.0, sheet.getRow(2).getCell(1).getNumericCellValue(), 0.001);
        }

        File csv = export("CSV", T2 - 10, T3 + 10, new boolean[1]);
        assertTrue(csv.getName().endsWith(".csv"));
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        assertTrue(lines.get(1).contains("\"23.45\""));
        assertTrue(lines.get(2).contains("\"22.00\""));
    }

    @Test
    public void rangeWithoutRecordsLeavesNoReport() {
        File file = export("XLS", T3 + 100, T3 + 200, new boolean[1]);
        assertNotNull(file);
        assertFalse(file.exists());
    }
}
