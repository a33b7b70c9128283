/*
 * Backs an app settings screen. It picks support and community contact targets from the device's
 * default language, switches the app-wide night mode and exports logs once a permission check
 * passes. It can also ask the BLE service for a device reset. The language is read again on every
 * call, so a locale change applies the next time an address or intent is built. resetDevice sets
 * the reset flag on the application object before connecting, so the flag is already in place when
 * the connection starts.
 */
package com.telmefen.uicommon.common_features.app_settings;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.IOException;
import java.util.Locale;

public class AppSettingsVM extends viewmodel.BaseViewModel {
    private final permission.PermissionChecker permissions;
    private final bluetooth.BleService bleService;
    private final settings.AppSettings appSettings;

    /**
     * Chooses the community link from the two-letter language code of the default locale. A
     * language in the CIS list gets the first link, "es" gets the second and any other language
     * gets the third. For example, a default locale of uk-UA gives language "uk" and therefore the
     * first link.
     */
    private String getCommunityUrl() {
        String currentLocale = Locale.getDefault().getLanguage();

        if (isCisLanguage(currentLocale)) {
            return "https://chat.whatsapp.com/ExampleGroupRu";
        } else if (isSpanishLocale(currentLocale)) {
            return "https://chat.whatsapp.com/ExampleGroupEs";
        } else {
            return "https://chat.whatsapp.com/ExampleGroupIntl";
        }
    }
    private boolean isSpanishLocale(String language) {
        return language.equals("es");
    }

    /**
     * True when the code equals one of the eleven listed languages. The test uses equals, so a
     * match relies on getLanguage returning lowercase codes.
     */
    private boolean isCisLanguage(String language) {
        return language.equals("ru") || // Нейтральный русский
                language.equals("kk") | //kazak
                language.equals("az") |
                language.equals("tk") | // turkmen
                language.equals("be") | // Белорусский
                language.equals("uk") | // Украинский
                language.equals("hy") | // Армянский
                language.equals("ka") | // Грузинский
                language.equals("tg") | // Таджикский
                language.equals("uz") | // Узбекский
                language.equals("ky");   // Кыргызский
    }

    /**
     * The application must implement utils.SettingsHolder, or the cast throws ClassCastException.
     * The flag is set before connect is called, so it is already set when the connection begins.
     */
    public void resetDevice(){
        ((utils.SettingsHolder)getApplication()).setResetRequested(true);
        bleService.connect("FF:FF:FF:FF:FF:FF", "", 0);
    }

    /**
     * Uses the same language test as the community link. CIS-list languages get the first address,
     * and every other language, Spanish included, gets the second.
     */
    public String getSupportEmail(){
        String currentLocale = Locale.getDefault().getLanguage();

        if (isCisLanguage(currentLocale) ) {
            return "support@company-ru.example";
        } else {
            return "support@company.example";
        }
    }

    @Override
    public void onStart() {
    }

    public AppSettingsVM(Application application,
                         settings.AppSettings appSettings,
                         bluetooth.BleService bleService,
                         permission.PermissionChecker permissions) {
        super(application);
        this.permissions = permissions;
        this.bleService = bleService;
        this.appSettings = appSettings;
    }

    /**
     * setDefaultNightMode is called only when the mode differs, so passing the current mode again
     * changes nothing.
     */
    public void setNightMode(int mode) {
        int current = AppCompatDelegate.getDefaultNightMode();

        if (current != mode) {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }

    /**
     * Ends in one of three messages: permission missing, logs saved, or an IOException while
     * saving. Other exceptions from saveLogs are not caught here.
     */
    public void exportLogs()
    {
        if(permissions.hasPermission(16))
        {
            try {
                utils.FileUtils.saveLogs("");
                showMessage(resources.PermissionDialogIds.logs_saved);
            }
            catch (IOException e)
            {
                showMessage(resources.PermissionDialogIds.logs_save_failed);
            }
        }
        else
        {
            showMessage(resources.PermissionDialogIds.permission_required);
        }
    }

    public Intent createContactIntent(String contact)
    {
        // EMAIL is the default. An unknown name keeps that default because the
        // IllegalArgumentException from valueOf is swallowed, while a null contact makes valueOf
        // throw NullPointerException instead.
        contacts.ContactType type = contacts.ContactType.EMAIL;
        try{type = contacts.ContactType.valueOf(contact);} catch (IllegalArgumentException e) {}
        if(type == contacts.ContactType.EMAIL)
        {
            Intent intent = new Intent(Intent.ACTION_SENDTO);

            // ACTION_SENDTO with a bare mailto: URI is answered by email apps. The recipient goes
            // in EXTRA_EMAIL as a one-element array, and getSupportEmail picks it by language.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ getSupportEmail() });

            return intent;
        }
        else
        {
            // Each group type maps to a fixed link, except WHATSAPP, which uses the
            // language-dependent link from getCommunityUrl. The chosen link is opened through
            // ACTION_VIEW.
            Uri uri = null;

            if(type == contacts.ContactType.VIBER)
            {
                uri = Uri.parse("https://invite.viber.com/?g2=ExampleGroup");
            }
            else if (type == contacts.ContactType.WHATSAPP)
            {
                uri = Uri.parse(getCommunityUrl());
            }
            else if(type == contacts.ContactType.TELEGRAM)
            {
                uri = Uri.parse("https://t.me/+ExampleGroup");
            }
            return new Intent(Intent.ACTION_VIEW, uri);
        }
    }
}
