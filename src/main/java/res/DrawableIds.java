/*
 * Holds the status calculator's icon ids as constants, so callers need not reach into R.
 */
package res;

import com.telmefen.adm_ble_configurator.R;

/**
 * Icons of the status calculator dialogs.
 */
public final class DrawableIds {
    public static final int modelIcon = R.drawable.status_model_icon;
    public static final int infoIcon = R.drawable.status_info_icon;
}
