package app.resources;

import com.telmefen.adm_ble_configurator.R;

/**
 * String resources used by the screens of this package.
 */
public abstract class ResourceStrings {
    public static final int permissionRequiredMessage = R.string.permission_required_message;
}
