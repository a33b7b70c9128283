/*
 * Wraps a click listener so that each click disables the view for 250 ms before the click is
 * delegated.
 */
package app.ui;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {
    public DebouncedClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private final View.OnClickListener clickListener;

    @Override
    public void onClick(View v) {
        ViewUtils.disableViewTemporarily(v, 250);
        clickListener.onClick(v);
    }
}
