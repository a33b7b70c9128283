/*
 * Disables a menu item, view or preference and re-enables it after the given number of
 * milliseconds through a delayed post to the main thread. Exceptions thrown while re-enabling are
 * ignored.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

public abstract class ViewUtils {
    public static void disableMenuItemTemporarily(@NonNull MenuItem mi, int time) {
        mi.setEnabled(false);
        // A menu item may have no action view to post on, so the re-enable goes through a
        // main-looper handler.
        try{ new Handler(Looper.getMainLooper()).postDelayed(()-> mi.setEnabled(true), time);
        } catch (Throwable ignored) {}
    }
    public static void disableViewTemporarily(@NonNull View view, int time) {
        view.setEnabled(false);
        // The re-enable is posted through the view itself, so it runs on the view's UI thread.
        view.postDelayed(()->{
            try {
                view.setEnabled(true);
            } catch (Throwable ignored) {}
        }, time);
    }

    public static void disablePreferenceTemporarily(Preference pref, int time) {
        try {
            pref.setEnabled(false);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                try {
                    pref.setEnabled(true);
                } catch (Throwable ignored) {}
            }, time);
        } catch (Throwable e) {
            // If disabling or posting throws, the preference is enabled again immediately so it
            // does not stay disabled.
            pref.setEnabled(true);
        }
    }
}
