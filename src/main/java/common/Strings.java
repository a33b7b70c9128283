/*
 * Holds the generated id of the camera title string as a constant.
 */
package common;

import com.telmefen.adm_ble_configurator.R;

/** Strings of the camera scan screen. */
public final class Strings {
    public static final int cameraTitle = R.string.camera_title;
}
