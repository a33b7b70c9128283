/*
 * Holds the support screen's contact channel icons as constants: four channel icons and one
 * default icon, so callers need not reach into R.
 */
package resources;

import com.telmefen.adm_ble_configurator.R;

/**
 * Icons of the support contact channels.
 */
public final class DrawableIds {
    public static final int ic_email = R.drawable.support_ic_email;
    public static final int ic_viber = R.drawable.support_ic_viber;
    public static final int ic_whatsapp = R.drawable.support_ic_whatsapp;
    public static final int ic_telegram = R.drawable.support_ic_telegram;
    public static final int ic_default = R.drawable.support_ic_default;
}
