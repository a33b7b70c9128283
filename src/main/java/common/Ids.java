/*
 * Copies two generated R.id values into constants; the values are the R ids themselves.
 */
package common;

import com.telmefen.adm_ble_configurator.R;

/** View and menu ids of the camera scan screen. */
public final class Ids {
    public static final int composeView = R.id.composeView;
    public static final int toggleItem = R.id.toggleItem;
}
