/*
 * Gathers the status calculator's view ids as constants, so the screen finds its list, model
 * picker, button and value field without reaching into R.
 */
package res;

import com.telmefen.adm_ble_configurator.R;

/**
 * View ids of the status calculator screen.
 */
public final class ResourceIds {
    public static final int rvFlags = R.id.rvFlags;
    public static final int tvModel = R.id.tvModel;
    public static final int modelLay = R.id.modelLay;
    public static final int btnCalc = R.id.btnCalc;
    public static final int etValue = R.id.etValue;
    public static final int etLay = R.id.etLay;
}
