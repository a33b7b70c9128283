/*
 * Wraps a click listener to drop repeated taps.
 */
package app.ui.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the previous one passed at least 500 ms earlier.
 */
public class SingleClickListener implements View.OnClickListener {

    private static final long INTERVAL_MS = 500;

    private final View.OnClickListener listener;
    private long lastClick;

    public SingleClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A lastClick of 0 means no click yet. With clicks at 1000, 1300 and 1600 ms, the first
        // passes, 1300 is dropped, and 1600 passes because only passed clicks set lastClick.
        if (lastClick != 0 && now - lastClick < INTERVAL_MS)
            return;
        lastClick = now;
        listener.onClick(v);
    }
}
