/*
 * Puts the app's default preference icon under a constant.
 */
package uiresources;

import com.telmefen.adm_ble_configurator.R;

/**
 * Drawables of the themed preferences.
 */
public final class DrawableIds {
    public static final int default_icon = R.drawable.support_ic_default;
}
