/*
 * Abstract holder of drawable ids; switchIcon resolves to the logging icon resource, so field and
 * resource names differ.
 */
package app.resources;

import com.telmefen.adm_ble_configurator.R;

/**
 * Drawable resources named for the dialogs that show them.
 */
public abstract class DrawableIds {
    public static final int dialogWarningIcon = R.drawable.fw_warning_icon;

    /** App settings dialogs. */
    public static final int cleanUpIcon = R.drawable.settings_clean_up_icon;
    public static final int previewIcon = R.drawable.settings_preview_icon;
    public static final int switchIcon = R.drawable.settings_logging_icon;
}
