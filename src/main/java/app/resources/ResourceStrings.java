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
}
