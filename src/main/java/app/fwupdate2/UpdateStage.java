/*
 * Lists the update stages in order and gives each a string resource label; the label can be
 * swapped at runtime with setCode and restored with resetCode.
 */
package app.fwupdate2;

import com.telmefen.adm_ble_configurator.R;

import android.content.Context;

public enum UpdateStage {
    DEVICE_CONNECTION(R.string.update_stage_device_connection),
    START(R.string.update_stage_start),
    STARTED(R.string.update_stage_started),
    PROCESS(R.string.update_stage_process),
    COMPLETION(R.string.update_stage_completion),
    SUCCESS(R.string.update_stage_success),
    ERROR(R.string.update_stage_error),
    ABORTED(R.string.update_stage_aborted);

    private final int defaultCode;
    /**
     * Enum constants exist once per process, so setCode changes the label for every later getLabel
     * call until resetCode.
     */
    private int code;

    UpdateStage(int code) {
        this.code = code;
        this.defaultCode = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** Gives the stage back the text it was declared with. */
    public void resetCode() {
        this.code = defaultCode;
    }

    public String getLabel(Context context) {
        return context.getString(code);
    }
}
