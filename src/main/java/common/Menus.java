/*
 * Holds the generated id of the camera menu resource as a constant.
 */
package common;

import com.telmefen.adm_ble_configurator.R;

/** Menus of the camera scan screen. */
public final class Menus {
    public static final int cameraMenu = R.menu.camera_menu;
}
