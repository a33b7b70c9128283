package app.resources;

import com.telmefen.adm_ble_configurator.R;

/**
 * Drawable resources named for the dialogs that show them.
 */
public abstract class DrawableIds {
    public static final int dialogWarningIcon = R.drawable.fw_warning_icon;
}
