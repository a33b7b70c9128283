/*
 * Backs a support screen. It builds a contact Intent for a chosen channel, sets the app-wide night
 * mode, runs a permission-gated file preparation step, and starts a device scan. The three
 * collaborators are injected once through the constructor. The default locale's language selects
 * the group link and the support address. load does nothing.
 */
package app.support;

import ble.gatt.BleConnection;

import permissions.PermissionChecker;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDelegate;

import com.telmefen.adm_ble_configurator.NeoApplication;
import app.util2.FileUtils;

import resources.ResourceStrings;

import java.io.IOException;
import java.util.Locale;

import terminal.ui.ViewModelBase;

public class SupportViewModel extends ViewModelBase {
    public SupportViewModel(Application application,
                            BleConnection appBleScanner,
                            BleConnection bleScanner,
                            PermissionChecker permissions) {
        super(application);
        this.permissions = permissions;
        this.bleScanner = bleScanner;
        this.appBleScanner = appBleScanner;
    }

    /**
     * The language comes from Locale.getDefault, not from a caller-supplied locale. The
     * isCisLanguage list is tested first, then "es", and every other language gets the last link.
     */
    private String getGroupLink() {
        String language = Locale.getDefault().getLanguage();
        if (isCisLanguage(language))
            return "https://chat.whatsapp.com/ExampleInviteRu";
        if (isSpanish(language))
            return "https://chat.whatsapp.com/ExampleInviteEs";
        else
            return "https://chat.whatsapp.com/ExampleInviteEn";
    }

    @Override
    protected void load() {

    }

    /**
     * mode is one of the AppCompatDelegate MODE_NIGHT_* values, and the setting applies
     * process-wide.
     */
    public void setNightMode(int mode) {
        // when no change needed
        if (AppCompatDelegate.getDefaultNightMode() == mode) {
            return;
        }

        // change night mode
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * Only when check 16 passes does it call FileUtils.prepare with an empty path. If that throws
     * IOException, the user sees the I/O error message instead of success; a failed check shows
     * the permission-denied message.
     */
    public void checkBluetooth() {
        if (permissions.isGranted(16)) {
            try {
                FileUtils.prepare("");
                showMessage(ResourceStrings.msg_success);
            } catch (IOException ignored) {
                showMessage(ResourceStrings.msg_io_error);
            }
        } else {
            showMessage(ResourceStrings.msg_permission_denied);
        }
    }

    /**
     * An unrecognized mode keeps the EMAIL default, so "FAX" yields an email intent. A null mode
     * makes valueOf throw NullPointerException, which is not caught.
     */
    public Intent createContactIntent(String mode) {
        ContactChannel channel = ContactChannel.EMAIL;
        try {
            channel = ContactChannel.valueOf(mode);
        }
        catch (IllegalArgumentException e) {
            // do nothing
        }

        if( channel == ContactChannel.EMAIL ) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with mailto: data limits the handlers to email apps, and EXTRA_EMAIL
            // must be a String array.
            emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getSupportEmail()});
            return emailIntent;
        }


        String uri = null;
        if( channel == ContactChannel.VIBER) {
            uri = "https://invite.viber.com/?g2=ExampleInvite";
        }
        else {
            if( channel == ContactChannel.WHATSAPP ) {
                // The WhatsApp link depends on the default language, through getGroupLink.
                uri = getGroupLink();
            }
            else if( channel == ContactChannel.TELEGRAM ) {
                uri = "https://t.me/+ExampleInvite";
            }
        }

        // ACTION_VIEW with the link lets whichever app handles that URI open it.
        return new Intent(Intent.ACTION_VIEW, uri != null ? Uri.parse(uri) : null);
    }

    /**
     * Marks the application as scanning, then connects. The cast throws ClassCastException if the
     * application is another class. The package name prefix chooses appBleScanner or bleScanner,
     * and both branches pass the same arguments.
     */
    public void scanDevices() {
        ContextWrapper app = getApplication();
        ((NeoApplication) app).setScanning(true);
        if (app.getBaseContext().getPackageName().startsWith("com.telmefen.adm_ble_configurator"))
            appBleScanner.connect("FF:FF:FF:FF:FF:FF", "", 0);
        else
            bleScanner.connect("FF:FF:FF:FF:FF:FF", "", 0);
    }

    public String getSupportEmail() {
        // Example: default language "kk" picks the first address, while "es" or "en" picks the
        // second.
        return isCisLanguage(Locale.getDefault().getLanguage()) ? "support@ru.vendor.example" : "support@vendor.example";
    }

    private boolean isSpanish(String language) {
        return language.equals("es");
    }

    /**
     * Matches exact lowercase two-letter codes such as "ru" or "ky"; any other code returns false.
     */
    private boolean isCisLanguage(String language) {
        return language.equals("ru") ||
                language.equals("kk") ||
                language.equals("az") ||
                language.equals("tk") ||
                language.equals("be") ||
                language.equals("uk") ||
                language.equals("hy") ||
                language.equals("ka") ||
                language.equals("tg") | language.equals("uz") ||
                language.equals("ky");
    }

    /**
     * All three fields are set once, in the constructor.
     */
    private final PermissionChecker permissions;
    private final BleConnection bleScanner;
    private final BleConnection appBleScanner;
}
