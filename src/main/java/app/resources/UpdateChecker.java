/*
 * Looks up in-app update information when constructed and may show a non-cancelable dialog that
 * can open the app's store page. The dialog appears when a week has passed since the last prompt
 * or a newer version code is reported. The constructor calls checkForUpdate, which queries the
 * update manager only when the store app package is installed. The success callback feeds
 * onUpdateInfo, which checks shouldShowUpdate and an availability of 2, records the prompt in
 * shared preferences, then builds the dialog. The activity is held through a WeakReference, and
 * any Throwable in the constructor or the callback is swallowed.
 */
package app.resources;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import terminal.ui.AlertDialogBuilder;

import app.update.UpdateInfo;
import app.update.UpdateManagerFactory;

/**
 * Checks whether the Play Store is installed and queries for in‑app updates.
 * If an update is available it displays a dialog allowing the user to
 * navigate to the Play Store page.
 */
public class UpdateChecker {
    /**
     * Weak, so a pending update callback does not by itself keep the activity reachable.
     */
    private final WeakReference<AppCompatActivity> ctx;

    public UpdateChecker(AppCompatActivity ctx) {
        this.ctx = new WeakReference<>(ctx);
        try {
            // Any failure during the check is caught here, so constructing the checker never
            // throws.
            checkForUpdate();
        } catch (Throwable ignored) {
        }
    }

    private void checkForUpdate() {
        if (isPlayStoreInstalled()) {
            // The result arrives asynchronously and only a success listener is attached, so a
            // failed query leads to no dialog.
            UpdateManagerFactory.create(ctx.get()).getUpdateInfo()
                    .addOnSuccessListener(info -> onUpdateInfo((UpdateInfo) info));
        }
    }

    private SharedPreferences getPreferences() {
        return ((AppCompatActivity) ctx.get()).getSharedPreferences(
                "com.telmefen.configurator.update.UPDATE_SHOW_TIME_KEY", 0);
    }

    private boolean isPlayStoreInstalled() {
        try {
            // A missing package makes getApplicationInfo throw NameNotFoundException, which maps
            // to false; otherwise the returned package name is compared.
            return ((AppCompatActivity) ctx.get()).getPackageManager()
                    .getApplicationInfo("com.android.vending", 0)
                    .packageName
                    .equals("com.android.vending");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean shouldShowUpdate(int versionCode) {
        if (ctx.get() == null) {
            return false;
        }
        SharedPreferences prefs = getPreferences();
        long lastShowTime = prefs.getLong("SHOW_TIME_VALUE", 0L);
        int lastVersionCode = prefs.getInt("VERSION_CODE_VALUE", 0);
        final long WEEK_MS = 7L * 24L * 60L * 60L * 1000L;
        // Example: if the last prompt was shown eight days ago, lastShowTime plus 604800000 is
        // below the current time, so timeExpired is true. On first use both stored values read as
        // 0, so both tests pass for any positive version code.
        boolean timeExpired = lastShowTime + WEEK_MS < System.currentTimeMillis();
        boolean newerVersion = lastVersionCode < versionCode;
        return timeExpired || newerVersion;
    }

    private void onUpdateClick(DialogInterface dialog, int which) {
        openStore();
    }

    private void onUpdateInfo(UpdateInfo info) {
        try {
            int versionCode = info.availableVersionCode();
            int updAvailability = info.updateAvailability();
            Log.d("InAppUpdateManager", "UPD INFO\nResult VersionCode: " + versionCode + "\nResult UpdAvailable: " + updAvailability);
            // Both parts must hold: the interval has expired or the version is newer, and the
            // availability value is exactly 2.
            if (shouldShowUpdate(versionCode) && updAvailability == 2) {
                // Saved before the dialog is shown, so the week and version limits apply even if
                // the user picks the later button.
                saveUpdatePrompt(versionCode);
                new AlertDialogBuilder((Context) ctx.get())
                        .setTextAndIconResource(ResourceStrings.updateTitle, DrawableIds.updateIcon)
                        .setMessageResource(ResourceStrings.updateMessage)
                        .setPositiveButton(ResourceStrings.updateButton,
                                (dlg, which) -> onUpdateClick(dlg, which))
                        .setNegativeButton(ResourceStrings.laterButton,
                                (dlg, which) -> dlg.dismiss())
                        .setCancelable(false)
                        .show();
            }
        } catch (Throwable ignored) {
        }
    }

    private void openStore() {
        // Opens the web details page first and falls back to the market scheme only when no
        // activity can handle the web intent.
        String pkg = ((AppCompatActivity) ctx.get()).getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            ((AppCompatActivity) ctx.get()).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkg));
            ((AppCompatActivity) ctx.get()).startActivity(intent);
        }
    }

    private void saveUpdatePrompt(int versionCode) {
        // apply writes to disk in the background, but the next shouldShowUpdate reads the updated
        // in-memory values at once.
        getPreferences().edit()
                .putLong("SHOW_TIME_VALUE", System.currentTimeMillis())
                .putInt("VERSION_CODE_VALUE", versionCode)
                .apply();
    }
}
