/*
 * Gives the four status result card layouts names in this package; each field holds the matching
 * R.layout value.
 */
package app.res;

import com.telmefen.adm_ble_configurator.R;

/**
 * Layouts of the status result cards.
 */
public final class LayoutIds {
    public static final int resultCard = R.layout.status_result_card;
    public static final int mediumResultCard = R.layout.status_medium_result_card;
    public static final int largeResultCard = R.layout.status_large_result_card;
    public static final int xLargeResultCard = R.layout.status_xlarge_result_card;
}
