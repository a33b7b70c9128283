package app.brirevio;

import com.google.android.material.slider.Slider;
import com.telmefen.adm_ble_configurator.ui.settings.adm30.auto_catch.TableBrireVioFragment;

/**
 * Forwards slider changes to the fragment's static handler, passing along the fragment it was
 * built with.
 */
public final class SliderListener implements Slider.OnChangeListener {
    public final TableBrireVioFragment fragment;

    public SliderListener(TableBrireVioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        TableBrireVioFragment.onSliderChange(this.fragment, slider, value, fromUser);
    }
}
