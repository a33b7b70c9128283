/*
 * Holds the status result cards' highlight colour id as a constant.
 */
package resources;

import com.telmefen.adm_ble_configurator.R;

/**
 * Colours of the status result cards.
 */
public final class ResourceColors {
    public static final int highlight = R.color.status_highlight;
}
