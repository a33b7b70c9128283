package app.resources;

import com.telmefen.adm_ble_configurator.R;

/**
 * String resources named for the screens that show them.
 */
public abstract class ResourceStrings {
    public static final int connectionErrorTitle = R.string.connection_error_title;
    public static final int connectionErrorMessageGeneric = R.string.connection_error_message_generic;
    public static final int connectionErrorMessageFour = R.string.connection_error_message_four;
    public static final int retryLabel = R.string.retry_label;
    public static final int authErrorTitle = R.string.auth_error_title;
    public static final int authErrorMessageOne = R.string.auth_error_message_one;
    public static final int authErrorMessageTwo = R.string.auth_error_message_two;
    public static final int permissionRequiredMessage = R.string.permission_required_message;
    /** Address and encryption key inputs. */
    public static final int INVALID_ADDRESS = R.string.address_invalid;
    public static final int invalidEncryptionKey = R.string.encryption_key_invalid;

    /** Firmware selection and update screens. */
    public static final int DEVICE_NOT_SUPPORTED = R.string.fw_device_not_supported;
    public static final int UPDATE_INFO_UNAVAILABLE = R.string.fw_update_info_unavailable;
    public static final int NEVER_CHECKED = R.string.fw_never_checked;
    public static final int DEVICE_VERSION_FORMAT = R.string.fw_device_version_format;
    public static final int NEW_VERSION_FORMAT = R.string.fw_new_version_format;
    public static final int LATEST_VERSION = R.string.fw_latest_version;
    public static final int LAST_CHECK_LABEL = R.string.fw_last_check_label;
    public static final int SELECTED_FILE_FORMAT = R.string.fw_selected_file_format;
    public static final int DEFAULT_FILE_NAME = R.string.fw_default_file_name;
    public static final int BL_STAGE_START = R.string.fw_bl_stage_start;
    public static final int BL_STAGE_STARTED = R.string.fw_bl_stage_started;
    public static final int BL_STAGE_COMPLETION = R.string.fw_bl_stage_completion;
    public static final int FW_STAGE_START = R.string.fw_fw_stage_start;
    public static final int abortDialogTitle = R.string.fw_abort_dialog_title;
    public static final int abortDialogMessage = R.string.fw_abort_dialog_message;
    public static final int abortPositiveLabel = R.string.fw_abort_positive;
    public static final int abortNegativeLabel = R.string.fw_abort_negative;
    public static final int errorCodeFormat = R.string.fw_error_code_format;
}
