/*
 * Gathers string ids as constants for two screens: the status calculator's input errors, labels
 * and on or off flag texts, and the support screen's result messages.
 */
package resources;

import com.telmefen.adm_ble_configurator.R;

/**
 * String resources of the status calculator and the support screen.
 */
public final class ResourceStrings {
    /**
     * Input errors, in the order a value is checked: empty, wrong length, not hex, then not
     * parseable.
     */
    public static final int errorEmptyInput = R.string.status_error_empty;
    public static final int errorWrongLength = R.string.status_error_length;
    public static final int errorNotHex = R.string.status_error_not_hex;
    public static final int errorParse = R.string.status_error_parse;
    public static final int labelFormat = R.string.status_label_format;
    public static final int statusTitleFormat = R.string.status_title_format;
    public static final int flagOn = R.string.status_flag_on;
    public static final int flagOff = R.string.status_flag_off;
    public static final int emptyListMessage = R.string.status_empty_list;
    /**
     * Support screen results: the folder is ready, an I/O error, or the permission was denied.
     */
    public static final int msg_success = R.string.support_folder_ready;
    public static final int msg_io_error = R.string.support_folder_io_error;
    public static final int msg_permission_denied = R.string.support_permission_denied;
}
