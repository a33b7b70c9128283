/*
 * Receives a date range chosen in a DateTimePicker and starts a report for one report name through
 * the scan fragment's view model, logging the range first; dismissing the picker does nothing.
 */
package com.telmefen.adm_ble_configurator.ui.scan;

import ui.datetime.DateTimePicker;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

class ReportRangeListener
        implements DateTimePicker.RangeListener {
    final ScanFragment fragment;
    final String reportName;

    ReportRangeListener(ScanFragment fragment, String reportName) {
        this.fragment = fragment;
        this.reportName = reportName;
    }

    /**
     * The two bounds are ordered with min and max, so a range picked backwards, such as start 200
     * and end 100, is logged and passed to startReport as 100 to 200.
     */
    public void onRangeSelected(long start, long end) {
        Log.i("SCAN_ACTIVITY",
                String.format("Report range selected: start:%s, end:%s",
                        new SimpleDateFormat("HH:mm:ss dd.MM.yyyy")
                                .format(new Date(Math.min(start, end))),
                        new SimpleDateFormat("HH:mm:ss dd.MM.yyyy")
                                .format(new Date(Math.max(end, start)))));
        fragment.viewModel.startReport(reportName,
                Math.min(start, end), Math.max(end, start));
    }

    public void onDismiss() {
    }
}
