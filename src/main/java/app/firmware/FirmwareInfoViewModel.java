package app.firmware;

import app.connection.ConnectionController;
import app.fwupdate.FwCheckResult;
import app.fwupdate.FwCheckSource;
import app.fwupdate2.UpdateProcessor;

import device.update.FirmwareFileInfo;

import android.app.Application;
import android.net.Uri;

import java.util.Locale;

import app.resources.ResourceStrings;

import terminal.ui.ViewModelBase;

/**
 * Publishes the device status line and the update info state. The selected source is either a file
 * path or a content Uri, and selecting one clears the other.
 */
public class FirmwareInfoViewModel extends ViewModelBase {
    private final InfoState emptyInfo = new InfoState("", "", false, false, false);
    private final androidx.lifecycle.C_2 statusText = new androidx.lifecycle.C_2();
    private final androidx.lifecycle.C_2 infoState = new androidx.lifecycle.C_2(emptyInfo);
    /**
     * Assigned only in load(), and onCleared dereferences it, so load must run first.
     */
    protected L8.b_2 subscription;
    protected final FwCheckSource repository;
    protected final ConnectionController device;
    protected final UpdateProcessor updater;
    private String selectedName;
    private Uri selectedUri;

    public FirmwareInfoViewModel(
            Application app,
            ConnectionController device,
            UpdateProcessor connection,
            FwCheckSource repository
    ) {
        super(app);
        this.device = device;
        this.updater = connection;
        this.repository = repository;
    }

    @Override protected void onCleared() {
        super.onCleared();
        subscription.e();
    }

    @Override protected void load() {
        subscription = this.repository.getResultFlow()
                .x(J8.b_2.d())
                .B(result -> applyDeviceInfo((FwCheckResult) result));
    }

    /**
     * Unsupported devices get a fixed unavailable state. Versions show as two-digit hex, e.g. 10
     * shows as 0A. An actual version of -1 means no update info. A newer version selects the
     * repository file path.
     */
    private void applyDeviceInfo(FwCheckResult res) {
        if(!res.getDeviceType().isSupported()) {
            statusText.n(this.getString2(ResourceStrings.DEVICE_NOT_SUPPORTED));
            infoState.n(new InfoState(
                this.getString2(ResourceStrings.UPDATE_INFO_UNAVAILABLE),
                this.getString2(ResourceStrings.NEVER_CHECKED),
                false, false, true
            ));
            return;
        }

        statusText.n(
            String.format(
                getString2(ResourceStrings.DEVICE_VERSION_FORMAT),
                res.getDeviceType(), String.format(Locale.ENGLISH, "%02X",
                res.getCurrentVersion())
            )
        );

        if(res.getDeviceType().isSupported()) {
            boolean canUpdate;
            String title;
            boolean isLatest = false;

            if(res.getActualVersion() == -1) {
                title = this.getString2(ResourceStrings.UPDATE_INFO_UNAVAILABLE);
                canUpdate = false;
            }
            else if(res.getActualVersion() > res.getCurrentVersion()) {
                Object[] args = new Object[] {
                    String.format(Locale.ENGLISH, "%02X", res.getActualVersion())
                };
                title = String.format(Locale.ENGLISH, getString2(
                    ResourceStrings.NEW_VERSION_FORMAT), args);
                selectedName = res.getFwFilePath();
                selectedUri = null;
                canUpdate = true;
            }
            else {
                title = this.getString2(ResourceStrings.LATEST_VERSION);
                canUpdate = false;
            }

            String description;
            // A time of 0 means never checked. A last check older than 86400000 ms, one day, also
            // sets isLatest.
            if(res.getLastUpdateTime() == 0) {
                description = this.getString2(ResourceStrings.NEVER_CHECKED);
                isLatest = true;
            }
            else {
                long diff = System.currentTimeMillis() - res.getLastUpdateTime();
                if(diff > 86400000) isLatest = true;
                description = formatDate(res.getLastUpdateTime());
            }
            infoState.n(new InfoState(
                title, description, canUpdate, isLatest, res.isOnlyManualUpdateAvailable()
            ));
        }
        else infoState.n(new InfoState(
            this.getString2(ResourceStrings.DEVICE_NOT_SUPPORTED),
            "",
            false, false,
            res.isOnlyManualUpdateAvailable()
        ));
    }

    /**
     * Keeps the manual-only flag from the current state, or false when there is none.
     */
    private void showFileName(String value) {
        infoState.n(new InfoState(
            m().getString(ResourceStrings.SELECTED_FILE_FORMAT, value),
            "", true,
            false, infoState.e() != null && ((InfoState) infoState.e()).isOnlyManualUpdateAvailable()
        ));
    }

    /**
     * A Uri source opens a stream. If the file is not found, the stream stays null and the info is
     * still built. A path source gets a null Uri and a null stream.
     */
    private FirmwareFileInfo openFileSource() {
        java.io.InputStream stream = null;
        if(selectedUri != null) try {
            stream = m().getContentResolver().openInputStream(selectedUri);
        } catch(java.io.FileNotFoundException e) {
            e.printStackTrace();
        }
        return new FirmwareFileInfo(selectedName, selectedUri, stream);
    }

    private String formatDate(long value) {
        String label = this.getString2(ResourceStrings.LAST_CHECK_LABEL);
        // The trailing space is part of the output, and day and month names follow the default
        // locale.
        String pattern = "EEEE, dd MMMM yyyy, HH:mm ";
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
            pattern, java.util.Locale.getDefault()
        );
        formatter.setTimeZone(java.util.TimeZone.getDefault());
        return label + ":\n" + formatter.format(new java.util.Date(value));
    }

    public androidx.lifecycle.C_2 getInfoState() { return this.infoState; }

    /**
     * A null or empty display name shows the default file name.
     */
    public void selectFileByName(String filePath, String fileName) {
        selectedName = filePath;
        selectedUri = null;
        showFileName(fileName == null || fileName.isEmpty() ?
            this.getString2(ResourceStrings.DEFAULT_FILE_NAME) : fileName);
    }

    /**
     * The label is the Uri's last path segment.
     */
    public void selectFileByUri(Uri fileUri) {
        selectedUri = fileUri;
        selectedName = null;
        showFileName(fileUri.getLastPathSegment());
    }

    /**
     * Resets to the empty state before observing, so earlier info is not shown.
     */
    public void observe(androidx.lifecycle.s_2 lifecycleOwner) {
        infoState.n(emptyInfo);
        this.repository.observeCheck(lifecycleOwner);
    }

    /**
     * The stream for a Uri source is opened at this point.
     */
    public void startUpdate() {
        updater.setFileInfo(openFileSource());
    }

    public boolean isDeviceConnected() { return device.isConnected(); }

    public androidx.lifecycle.C_2 getStatusText() { return this.statusText; }
}
