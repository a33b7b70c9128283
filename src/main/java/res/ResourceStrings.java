/*
 * Holds the status calculator's string ids, for model selection and the info dialog with its OK
 * button, as constants.
 */
package res;

import com.telmefen.adm_ble_configurator.R;

/**
 * Strings of the status calculator screen.
 */
public final class ResourceStrings {
    public static final int selectModel = R.string.status_select_model;
    public static final int info = R.string.status_info;
    public static final int infoMessage = R.string.status_info_message;
    public static final int ok = R.string.status_ok;
}
