/*
 * Holds the state of the firmware information screen: a status line, and a FirmwareInfoState with
 * the headline, the last-check text and the action flags. load subscribes to the firmware-check
 * result stream, and applyDeviceInfo turns each result into new LiveData values. observe resets
 * the state and asks the check source to watch a lifecycle owner. The user picks a file either by
 * path or by Uri, and showFileName displays the choice. startUpdate then hands that file, with an
 * opened stream in the Uri case, to the update processor.
 */
package app.firmware;

import app.connection.ConnectionController;
import app.fwupdate.FwCheckResult;
import app.fwupdate.FwCheckSource;
import app.fwupdate2.UpdateProcessor;

import device.update.FirmwareFileInfo;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Locale;

import app.resources.ResourceStrings;

import terminal.ui.ViewModelBase;

public class FirmwareInfoViewModel extends ViewModelBase {
    /**
     * This blank state has every flag false. It is both the initial value of infoState and the
     * value restored on each observe call.
     */
    private final FirmwareInfoState emptyInfo = new FirmwareInfoState("", "", false, false, false);
    private final MutableLiveData statusText = new MutableLiveData();
    private final MutableLiveData infoState = new MutableLiveData(emptyInfo);
    protected Disposable subscription;
    protected final FwCheckSource repository;
    protected final ConnectionController device;
    protected final UpdateProcessor updater;
    /**
     * Every method that sets selectedName or selectedUri clears the other one. openFileSource
     * passes both of them to FirmwareFileInfo.
     */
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
        // Assumes load has already run, because subscription is assigned only there.
        subscription.dispose();
    }

    @Override protected void load() {
        // Results are delivered on the Android main thread, and each one rebuilds both LiveData
        // values through applyDeviceInfo.
        subscription = this.repository.getResultFlow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> applyDeviceInfo((FwCheckResult) result));
    }

    private void applyDeviceInfo(FwCheckResult res) {
        // An unsupported device gets the unavailable headline and the never-checked text, with
        // only the last flag set and no version line.
        if(!res.getDeviceType().isSupported()) {
            statusText.postValue(this.getString(ResourceStrings.DEVICE_NOT_SUPPORTED));
            infoState.postValue(new FirmwareInfoState(
                this.getString(ResourceStrings.UPDATE_INFO_UNAVAILABLE),
                this.getString(ResourceStrings.NEVER_CHECKED),
                false, false, true
            ));
            return;
        }

        // The current version is printed as at least two uppercase hex digits using the English
        // locale, so 10 becomes 0A and 171 becomes AB.
        statusText.postValue(
            String.format(
                getString(ResourceStrings.DEVICE_VERSION_FORMAT),
                res.getDeviceType(), String.format(Locale.ENGLISH, "%02X",
                res.getCurrentVersion())
            )
        );

        if(res.getDeviceType().isSupported()) {
            boolean canUpdate;
            String title;
            boolean isLatest = false;

            // An actual version of -1 is treated as no update information. A strictly higher
            // actual version offers the update (current 0x0A, actual 0x0B). An equal or lower
            // version reports the latest-version text.
            if(res.getActualVersion() == -1) {
                title = this.getString(ResourceStrings.UPDATE_INFO_UNAVAILABLE);
                canUpdate = false;
            }
            else if(res.getActualVersion() > res.getCurrentVersion()) {
                Object[] args = new Object[] {
                    String.format(Locale.ENGLISH, "%02X", res.getActualVersion())
                };
                title = String.format(Locale.ENGLISH, getString(
                    ResourceStrings.NEW_VERSION_FORMAT), args);
                // Offering a newer version preselects its file path and drops any earlier Uri
                // choice, so startUpdate would use this path.
                selectedName = res.getFwFilePath();
                selectedUri = null;
                canUpdate = true;
            }
            else {
                title = this.getString(ResourceStrings.LATEST_VERSION);
                canUpdate = false;
            }

            String description;
            // A check time of 0 shows the never-checked text. Both that case and a check older
            // than 86,400,000 ms (24 hours) set the fourth FirmwareInfoState argument to true.
            if(res.getLastUpdateCheckTime() == 0) {
                description = this.getString(ResourceStrings.NEVER_CHECKED);
                isLatest = true;
            }
            else {
                long diff = System.currentTimeMillis() - res.getLastUpdateCheckTime();
                if(diff > 86400000) isLatest = true;
                description = formatDate(res.getLastUpdateCheckTime());
            }
            infoState.postValue(new FirmwareInfoState(
                title, description, canUpdate, isLatest, res.isOnlyManualUpdateAvailable()
            ));
        }
        else infoState.postValue(new FirmwareInfoState(
            this.getString(ResourceStrings.DEVICE_NOT_SUPPORTED),
            "",
            false, false,
            res.isOnlyManualUpdateAvailable()
        ));
    }

    private void showFileName(String value) {
        // A selected file enables the update flag and clears the description. The manual-only flag
        // is carried over from the current state, or is false when there is no current state.
        infoState.postValue(new FirmwareInfoState(
            getApplication().getString(ResourceStrings.SELECTED_FILE_FORMAT, value),
            "", true,
            false, infoState.getValue() != null && ((FirmwareInfoState) infoState.getValue()).isOnlyManualUpdateAvailable()
        ));
    }

    private FirmwareFileInfo openFileSource() {
        java.io.InputStream stream = null;
        // Only a Uri selection gets a stream. If the file cannot be found, the error is logged and
        // the stream stays null, just as it does for a path selection.
        if(selectedUri != null) try {
            stream = getApplication().getContentResolver().openInputStream(selectedUri);
        } catch(java.io.FileNotFoundException e) {
            e.printStackTrace();
        }
        return new FirmwareFileInfo(selectedName, selectedUri, stream);
    }

    private String formatDate(long value) {
        String label = this.getString(ResourceStrings.LAST_CHECK_LABEL);
        String pattern = "EEEE, dd MMMM yyyy, HH:mm ";
        // The result is the last-check label, a colon and a newline, then the full weekday, day,
        // month name, year and 24-hour time. The time is formatted in the default locale and time
        // zone and ends with a trailing space.
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
            pattern, java.util.Locale.getDefault()
        );
        formatter.setTimeZone(java.util.TimeZone.getDefault());
        return label + ":\n" + formatter.format(new java.util.Date(value));
    }

    public MutableLiveData getInfoState() { return this.infoState; }

    public void selectFileByName(String filePath, String fileName) {
        selectedName = filePath;
        selectedUri = null;
        // filePath is stored as given. A null or empty display name falls back to the default
        // file-name string.
        showFileName(fileName == null || fileName.isEmpty() ?
            this.getString(ResourceStrings.DEFAULT_FILE_NAME) : fileName);
    }

    public void selectFileByUri(Uri fileUri) {
        selectedUri = fileUri;
        selectedName = null;
        // The text shown for a Uri selection is the Uri's last path segment.
        showFileName(fileUri.getLastPathSegment());
    }

    public void observe(LifecycleOwner lifecycleOwner) {
        // Resetting first leaves the screen blank until the check source delivers a new result.
        infoState.postValue(emptyInfo);
        this.repository.observeCheck(lifecycleOwner);
    }

    public void startUpdate() {
        // Passes whichever selection is current, whether a picked file or the path of an offered
        // update.
        updater.setFileInfo(openFileSource());
    }

    public boolean isDeviceConnected() { return device.isConnected(); }

    public MutableLiveData getStatusText() { return this.statusText; }
}
