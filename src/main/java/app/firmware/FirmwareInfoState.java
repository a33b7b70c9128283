/*
 * Carries what one render of the firmware selection screen needs, all set once in the constructor;
 * the getters derive busy state and visibility from those same values.
 */
package app.firmware;

/**
 * What the firmware selection screen shows: two lines of text, whether a firmware to update from
 * is chosen (the start button shows), whether the last server check is missing or older than a day
 * (the hint to check shows), and whether the device takes manual updates only. The empty state
 * stands for a check in progress.
 */
public final class FirmwareInfoState {
    private final String primaryText;
    private final String secondaryText;
    private final boolean fileSelected;
    private final boolean checkOutdated;
    private final boolean onlyManualUpdateAvailable;

    public FirmwareInfoState(String primaryText, String secondaryText, boolean fileSelected,
                             boolean checkOutdated, boolean onlyManualUpdateAvailable) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.fileSelected = fileSelected;
        this.checkOutdated = checkOutdated;
        this.onlyManualUpdateAvailable = onlyManualUpdateAvailable;
    }

    public boolean isBusy() {
        // primaryText must not be null; "" means busy, so a finished state needs non-empty primary
        // text.
        return primaryText.isEmpty();
    }

    public boolean hasFileSelected() {
        return fileSelected;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    /**
     * Exposes checkOutdated under another name; no other getter reads it.
     */
    public boolean isErrorVisible() {
        return checkOutdated;
    }

    public boolean isSelectVisible() {
        // Returns the same flag as hasFileSelected.
        return fileSelected;
    }

    public boolean isOnlyManualUpdateAvailable() {
        return onlyManualUpdateAvailable;
    }
}
