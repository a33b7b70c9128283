/*
 * Holds string resource ids, not strings, grouped by screen; callers resolve them through a
 * Context. Naming mixes upper case and camel case, and a field's name need not match its resource,
 * so check the R.string reference before reusing one.
 */
package app.resources;

import com.telmefen.adm_ble_configurator.R;

/**
 * String resources named for the screens that show them.
 */
public abstract class ResourceStrings {
    /**
     * The connection and authentication error dialogs and the permission notice form this first
     * group.
     */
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
    /**
     * Four stage strings follow: three for the BL stage and one for the FW stage, as their
     * resource names show.
     */
    public static final int BL_STAGE_START = R.string.fw_bl_stage_start;
    public static final int BL_STAGE_STARTED = R.string.fw_bl_stage_started;
    public static final int BL_STAGE_COMPLETION = R.string.fw_bl_stage_completion;
    public static final int FW_STAGE_START = R.string.fw_fw_stage_start;
    /**
     * Strings of the abort confirmation dialog and of the error code line.
     */
    public static final int abortDialogTitle = R.string.fw_abort_dialog_title;
    public static final int abortDialogMessage = R.string.fw_abort_dialog_message;
    public static final int abortPositiveLabel = R.string.fw_abort_positive;
    public static final int abortNegativeLabel = R.string.fw_abort_negative;
    public static final int errorCodeFormat = R.string.fw_error_code_format;

    /** App settings. */
    public static final int aboutVersionLabel = R.string.settings_about_version;
    public static final int cleanUpMessage = R.string.settings_clean_up_message;
    public static final int cleanUpPositive = R.string.settings_clean_up_positive;
    public static final int cleanUpTitle = R.string.settings_clean_up_title;
    /**
     * clearedMessage resolves to settings_logging_failed.
     */
    public static final int clearedMessage = R.string.settings_logging_failed;
    /**
     * These Pref fields name string resources whose names end in _key; intPref resolves to the
     * night mode key.
     */
    public static final int configuratorHiddenPref = R.string.settings_configurator_hidden_key;
    public static final int configuratorItemPref = R.string.settings_configurator_item_key;
    public static final int configuratorListPref = R.string.settings_configurator_list_key;
    public static final int configuratorOnlyPref = R.string.settings_configurator_only_key;
    public static final int intPref = R.string.settings_night_mode_key;
    public static final int negativeButton = R.string.settings_negative;
    public static final int positiveButton = R.string.settings_positive;
    public static final int previewMessage = R.string.settings_preview_message;
    public static final int previewTitle = R.string.settings_preview_title;
    public static final int shareChooserTitle = R.string.settings_share_chooser;
    public static final int shareMessage = R.string.settings_share_action;
    public static final int shareTitle = R.string.settings_share_title;
    public static final int switchMessage = R.string.settings_logging_message;
    /**
     * switchPref, switchTitle and switchMessage resolve to the logging key, title and message.
     */
    public static final int switchPref = R.string.settings_logging_key;
    public static final int switchTitle = R.string.settings_logging_title;
}
