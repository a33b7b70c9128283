/*
 * Holds the status calculator's layout ids as constants, so callers need not reach into R.
 */
package res;

import com.telmefen.adm_ble_configurator.R;

/**
 * Layouts of the status calculator screen.
 */
public final class LayoutIds {
    public static final int modelItem = R.layout.status_model_item;
    public static final int fragmentStatusCalc = R.layout.fragment_status_calc;
}
