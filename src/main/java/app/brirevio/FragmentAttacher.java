package app.brirevio;

import com.telmefen.adm_ble_configurator.ui.settings.adm30.auto_catch.TableBrireVioFragment;

/**
 * Implemented by anything that must be handed the auto-catch table fragment.
 */
public interface FragmentAttacher {
    void attach(TableBrireVioFragment fragment);
}
