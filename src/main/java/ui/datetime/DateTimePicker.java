/*
 * Chains a date dialog and then a time dialog for each bound, start first and end second. Each
 * bound is built in its own Calendar, which the dialogs change in place. A finished start pick
 * opens the end pick, and a finished end pick reports both values.
 */
package ui.datetime;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import com.telmefen.adm_ble_configurator.R;

import java.util.Calendar;

/**
 * Asks for a time range in four dialogs: start date and time, then end date and time. Cancelling
 * any of them ends the pick with onDismiss.
 */
public class DateTimePicker {

    public interface RangeListener {
        void onRangeSelected(long start, long end);
        void onDismiss();
    }

    private final Context context;

    public DateTimePicker(Context context) {
        this.context = context;
    }

    /**
     * Both bounds are handed on in milliseconds, in the order they were picked.
     */
    public void show(RangeListener listener) {
        Calendar start = Calendar.getInstance();
        // The start dialog opens one day before now; the end dialog opens at the moment it is
        // created.
        start.add(Calendar.DAY_OF_MONTH, -1);
        pick(start, R.string.report_range_start, listener, () -> {
            Calendar end = Calendar.getInstance();
            // The end Calendar is built only after the start pick ends, so its default is the time
            // of that moment.
            pick(end, R.string.report_range_end, listener,
                    () -> listener.onRangeSelected(start.getTimeInMillis(), end.getTimeInMillis()));
        });
    }

    private void pick(Calendar calendar, int title, RangeListener listener, Runnable next) {
        DatePickerDialog dateDialog = new DatePickerDialog(context, (view, year, month, day) -> {
            // The date dialog gives a zero-based month, as Calendar does, so it is passed straight
            // through. The hour and minute stay as they were and seed the time dialog.
            calendar.set(year, month, day);
            TimePickerDialog timeDialog = new TimePickerDialog(context, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds are cleared, so picking 08:15 gives exactly
                // 08:15:00.000 in the returned millis.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                next.run();
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(context));
            timeDialog.setTitle(title);
            // Cancelling either dialog of a pair reports onDismiss, and next never runs.
            timeDialog.setOnCancelListener(dialog -> listener.onDismiss());
            timeDialog.show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.setTitle(title);
        dateDialog.setOnCancelListener(dialog -> listener.onDismiss());
        dateDialog.show();
    }
}
