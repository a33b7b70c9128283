package app.fwupdate2;

import app.res.StringRes;

import android.content.Context;

/**
 * Update stages with their display string resource ids. SUCCESS, ERROR and ABORTED are treated as
 * terminal by the processors.
 */
public enum UpdateStage {
    DEVICE_CONNECTION(StringRes.DEVICE_CONNECTION),
    START(StringRes.START),
    STARTED(StringRes.STARTED),
    PROCESS(StringRes.PROCESS),
    COMPLETION(StringRes.COMPLETION),
    SUCCESS(StringRes.SUCCESS),
    ERROR(StringRes.ERROR),
    ABORTED(StringRes.ABORTED);

    private int code;

    UpdateStage(int code) {
        this.code = code;
    }

    /**
     * This changes the shared enum constant for every user in the process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel(Context context) {
        return context.getString(code);
    }
}
