/*
 * Opens AppSettingsFragment inside MainActivity through Hosts.open and works its preferences as a
 * user would. One test picks the third night-mode entry and checks both the global
 * AppCompatDelegate mode and the stored value. The other turns logging on, writes one log line,
 * turns logging off and follows the snackbar's share action to the CSV file it names. The default
 * night mode is process-wide, so an @After step resets it after every test.
 */
package com.telmefen.uicommon.common_features.app_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import app.util2.Logger2;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import testing.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /**
     * Builds a fresh MainActivity on each call and keeps it in the field, which the logging test
     * needs for the snackbar view and the recorded intents.
     */
    private AppSettingsFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (AppSettingsFragment) Hosts.open(activity, R.id.nav_app_settings);
    }

    @After
    public void followSystemAgain() {
        // the default night mode is static: later tests start from the system's
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void nightModeSwitchesAndPersists() {
        AppSettingsFragment settings = open();
        assertEquals("Version: 1.0", String.valueOf(settings.findPreference("about_app_pref").getSummary()));
        ListPreference nightMode = settings.findPreference("night_mode_pref");
        nightMode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the user picks "Dark" in the preference's dialog
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Position 2 is the third entry; the stored value "2" and MODE_NIGHT_YES checked below
        // both follow from that choice.
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("night_mode_pref", null));
    }

    @Test
    public void loggingSwitchSharesItsCsv() throws Exception {
        // the phone's shared storage: public folders such as Documents lie under its root
        java.nio.file.Path storage = java.nio.file.Files.createTempDirectory("storage");
        // The external and public directories point at the same temporary folder, so the file path
        // inside the share URI can be resolved against it; the mounted state makes the storage
        // read as available.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppSettingsFragment settings = open();
        SwitchPreferenceCompat logging = settings.findPreference("logging_pref");
        logging.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logging.isChecked());
        Logger2.log("scan started");

        // Turning logging off shows a snackbar whose action shares the log; the start is recorded
        // as a chooser intent wrapping the send intent.
        logging.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // the content URI of the app's FileProvider names the log file under the storage root
        Uri csv = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", csv.getAuthority());
        assertEquals("external", csv.getPathSegments().get(0));
        // Strips the leading "/external/" segment from the URI path to leave a path relative to
        // the storage root, for example "/external/Documents/x.csv" becomes "Documents/x.csv".
        java.nio.file.Path file = storage.resolve(csv.getPath().substring("/external/".length()));
        String text = new String(java.nio.file.Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(text, file.toString().endsWith(".csv"));
        // The CSV starts with a header line, separates its columns with semicolons and writes each
        // message in double quotes.
        assertTrue(text, text.startsWith("time;message\n"));
        assertTrue(text, text.contains(";\"scan started\""));
    }
}
