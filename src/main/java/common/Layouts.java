/*
 * Holds the generated id of the camera activity layout as a constant.
 */
package common;

import com.telmefen.adm_ble_configurator.R;

/** Layouts of the camera scan screen. */
public final class Layouts {
    public static final int activityCamera = R.layout.activity_camera;
}
