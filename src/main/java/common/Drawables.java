/*
 * Gives the two generated torch drawable ids short constant names.
 */
package common;

import com.telmefen.adm_ble_configurator.R;

/** Torch toggle icons of the camera scan screen. */
public final class Drawables {
    public static final int toggleOn = R.drawable.camera_torch_on;
    public static final int toggleOff = R.drawable.camera_torch_off;
}
