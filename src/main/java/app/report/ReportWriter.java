package app.report;

import java.io.File;

/**
 * Call createReportFile first and close last. On close, the file is deleted if hasRows is still
 * false.
 */
public interface ReportWriter {

    /**
     * Create report file if possible and initialize the writer
     * @param deviceName Device name
     * @param calendarStart Start date
     * @param calendarEnd End date
     * @return Report file, or null if storage, the report directory or the context is unavailable,
     * or the file cannot be opened
     */
    File createReportFile(String deviceName, long calendarStart, long calendarEnd);

    /**
     * Check if any rows were written
     * @return True if at least one row was written to report
     */
    boolean hasRows();

    /**
     * Clean up: close streams and delete the report file if there were no records
     */
    void close();
}
