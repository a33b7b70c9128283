/*
 * Writes archive records into a report file on external storage, either as a single-sheet XLS
 * workbook or as UTF-8 CSV, with the format chosen per report from a shared preference. The caller
 * first calls createReportFile, which finds the directory, names the file, opens the stream and
 * writes the header row. After that, onRecord appends one row for each record that passes the
 * temperature filter, and onDone or close finishes the file. The writers, the format flag and
 * hasRows are state shared between these calls, so onRecord needs a successful createReportFile
 * first.
 */
package app.report;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import com.opencsv.CSVWriter;

import resources.StringRes;

import app.archive.RecordListener;
import app.archive.StorageRecord;

import app.util2.FileUtils;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SpreadsheetReportWriter implements ReportWriter, RecordListener {

    /**
     * Holds the Application weakly; createReportFile gives up with null once it has been
     * collected.
     */
    private final WeakReference applicationRef;
    /**
     * Column titles are fixed at construction, and onRecord writes fields by the same index, so
     * this order must match the field order of StorageRecord.toFields.
     */
    private final String[] headers;
    private CellStyle twoDecimalFormat;
    private Workbook workbook;
    private CellStyle oneDecimalFormat;
    private CSVWriter csvWriter;
    private FileOutputStream outputStream;
    private File reportFile;
    private boolean useCsv;

    private boolean hasRows = false;

    public SpreadsheetReportWriter(Application appContext) {
        applicationRef = new WeakReference(appContext);
        // Columns 1, 2, 3 and 5 combine title and unit as "title (unit)", while columns 0, 4 and 6
        // are the bare title, seven columns in all.
        headers = new String[] {
                appContext.getString(StringRes.column0Title),
                String.format(Locale.getDefault(), "%s (%s)", appContext.getString(StringRes.column1Title), appContext.getString(StringRes.column1Unit)),
                String.format(Locale.getDefault(), "%s (%s)", appContext.getString(StringRes.column2Title), appContext.getString(StringRes.column2Unit)),
                String.format(Locale.getDefault(), "%s (%s)", appContext.getString(StringRes.column3Title), appContext.getString(StringRes.column3Unit)),
                appContext.getString(StringRes.column4Title),
                String.format(Locale.getDefault(), "%s (%s)", appContext.getString(StringRes.column5Title), appContext.getString(StringRes.column5Unit)),
                appContext.getString(StringRes.column6Title)
        };
    }

    /**
     * Records with a temperature of -39.0 or more are kept; -39.0 passes and -39.5 is dropped.
     */
    private boolean isAboveThreshold(StorageRecord storageRecord) {
        return storageRecord.getTemperature() >= -39.0F;
    }

    @Override
    public void onDone() {
        close();
    }

    @Override
    public boolean hasRows() {
        return hasRows;
    }

    @Override
    public File createReportFile(String deviceName, long calendarStart, long calendarEnd) {
        // Each report counts its own rows.
        hasRows = false;
        if (!FileUtils.isExternalStorageMounted()) {
            Log.d("REPORT_BLDR", "External storage is not writable");
            return null;
        }

        // Colons are stripped from the device name, which becomes both the sheet name and the file
        // name prefix; "AB:CD" gives "ABCD".
        String sheetName = deviceName.replace(":", "");
        String reportsDir = "/reports";
        File storageDir = FileUtils.getAppDir(reportsDir);
        if(storageDir == null) {
            Log.e("REPORT_BLDR", String.format("Can't create report directory '%s'", reportsDir));
            return null;
        }

        // The start time is formatted in the default time zone as yyyyMMdd_HHmm, so two reports
        // for the same device that start in the same minute get the same file name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());
        String dateString = formatter.format(new Date(calendarStart));

        Application context = (Application) applicationRef.get();
        if (context == null) {
            Log.d("REPORT_BLDR", "Context is null");
            return null;
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getBaseContext());
        // Only the exact stored value "CSV" selects CSV; a missing preference defaults to "XLS",
        // and any other value also gives XLS.
        useCsv = sharedPref.getString(context.getString(StringRes.reportFormatKey), "XLS").equals("CSV");

        reportFile = new File(storageDir, String.format(useCsv ? "%s_%s.csv" : "%s_%s.xls", sheetName, dateString));

        try {
            // A false result only logs, and the stream below still opens the path, replacing the
            // content of any existing file.
            if (!reportFile.createNewFile()) {
                Log.e("REPORT_BLDR", String.format("Can't create report file with path '%s'", reportFile.getPath()));
            }

            outputStream = new FileOutputStream(reportFile);

            if (!useCsv) {
                workbook = new HSSFWorkbook();
                Sheet sheet = workbook.createSheet(sheetName);
                // Widths are in units of 1/256 of a character. Column 0 is 20 characters wide, and
                // each other column is its header length plus one, so a 9-character header gives
                // (9 + 1) * 256 = 2560.
                int columnWidth = 256;
                int colCount = 1;
                sheet.setColumnWidth(0, columnWidth * 20);
                for (int i = 1; i < headers.length; i++) {
                    sheet.setColumnWidth(i, (headers[i].length() + colCount) * columnWidth);
                }

                Row headerRow = sheet.createRow(0);

                for (int i = 0; i < headers.length; i++) {
                    Cell cell = headerRow.createCell(i);
                    cell.setCellValue(headers[i]);
                }

                twoDecimalFormat = workbook.createCellStyle();

                oneDecimalFormat = workbook.createCellStyle();
                twoDecimalFormat.setDataFormat(workbook.createDataFormat().getFormat("0.00"));
                oneDecimalFormat.setDataFormat(workbook.createDataFormat().getFormat("0.0"));
            } else {
                // The CSV writer wraps the same stream, so closing it in close also closes the
                // file stream.
                csvWriter = new CSVWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                csvWriter.writeNext(headers);
            }
        } catch (IOException e) {
            // On an IOException no file is returned, since the writers may not be ready.
            e.printStackTrace();
            return null;
        }

        return reportFile;
    }

    @Override
    public void close() {
        try {
            // XLS content is held in memory and reaches the file only here, in one workbook.write
            // call, while CSV rows were already streamed and only need flushing.
            if (useCsv) {
                if (csvWriter != null) {
                    csvWriter.flush();
                    csvWriter.close();
                }
            } else if (workbook != null && outputStream != null) {
                workbook.write(outputStream);
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A report with no row that passed the filter is removed, so a header-only file is not
        // left on storage.
        if(!hasRows && reportFile != null) {
            reportFile.delete();
        }
    }

    @Override
    public void onRecord(StorageRecord storageRecord) {
        if (!isAboveThreshold(storageRecord)) {
            return;
        }

        String[] recordFields = storageRecord.toFields();

        if(useCsv) {
            csvWriter.writeNext(recordFields);
        } else {
            // Row 0 holds the header, so the first record lands in row 1 and each later one goes
            // below the current last row.
            Sheet reportSheet = workbook.getSheetAt(0);
            int rowNum = reportSheet.getLastRowNum() + 1;
            Row row = reportSheet.createRow(rowNum);

            for (int i = 0; i < recordFields.length; i++) {
                Cell cell = row.createCell(i);
                if(i != 0) { // Numeric columns; the first one is text
                    // Every field except the first is parsed as a double, so a non-numeric field
                    // throws NumberFormatException. Columns 1 and 3 show two decimals, column 5
                    // shows one, and the rest keep the default format.
                    cell.setCellValue(Double.parseDouble(recordFields[i]));
                    if(i == 1 || i == 3) { // Two decimal places
                        cell.setCellStyle(twoDecimalFormat);
                    } else if(i == 5) { // One decimal place
                        cell.setCellStyle(oneDecimalFormat);
                    }
                } else {
                    cell.setCellValue(recordFields[i]);
                }
            }
        }

        if(!hasRows) {
            hasRows = true;
        }
    }
}
