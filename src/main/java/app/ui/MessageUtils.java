/*
 * Shows short Material Snackbars anchored to a view, built from either string resources or plain
 * text, with an optional action. Every show method returns without doing anything when the anchor
 * is null. Each one catches any Throwable and only prints its stack trace, so a failure to build
 * or show never reaches the caller. All of them pass through styleSnackbar, which applies the
 * shared margins and elevation.
 */
package app.ui;

import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

public abstract class MessageUtils {
    private static void applySnackbarMargins(Snackbar snackbar){
        // Assumes the snackbar view's layout params are MarginLayoutParams; when called from a
        // show method, a failed cast is caught there.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
        // setMargins takes pixels, so this margin is 12 px on every side, not 12 dp.
        int margin = 12;
        params.setMargins(margin, margin, margin, margin);
        snackbar.getView().setLayoutParams(params);
    }

    public static void styleSnackbar(Snackbar snackbar){
        applySnackbarMargins(snackbar);
        ViewCompat.setElevation(snackbar.getView(), 6);
    }

    public static void showSnackbarWithAction(@StringRes int messageId, @StringRes int actionLabelId, View.OnClickListener listener, View anchorView){
        if (anchorView == null){ return; }

        try {
            Snackbar snackbar = Snackbar.make(anchorView, messageId, Snackbar.LENGTH_SHORT);
            snackbar.setAction(actionLabelId, listener);

            styleSnackbar(snackbar);

            snackbar.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showSnackbar(@StringRes int messageId, View anchorView){
        if (anchorView == null){ return; }

        try {
            Snackbar snackbar = Snackbar.make(anchorView, messageId, Snackbar.LENGTH_SHORT);
            styleSnackbar(snackbar);
            snackbar.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showTextSnackbar(String text, View anchorView){
        if (anchorView == null){ return; }

        try {
            Snackbar snackbar = Snackbar.make(anchorView, text, Snackbar.LENGTH_SHORT);
            styleSnackbar(snackbar);
            snackbar.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showTextSnackbarWithAction(String messageText, String actionText, View.OnClickListener listener, View anchorView, boolean longDuration){
        if (anchorView == null){ return; }
        // With the indefinite length, the snackbar stays until it is dismissed or its action is
        // used.
        int duration = longDuration ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_SHORT;

        try {
            Snackbar snackbar = Snackbar.make(anchorView, messageText, duration);
            snackbar.setAction(actionText, listener);

            styleSnackbar(snackbar);

            snackbar.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
