/*
 * Supplies the two pages of a ViewPager2. Page 0 is a settings screen chosen by the device model
 * given at construction, and every other position gets a new ConnectFragment. Each call to
 * createFragment builds a fresh fragment; the adapter keeps only the model.
 */
package app.ui.fragments;

import app.model.AdmModel;
import app.model.ModelInfo;

import com.telmefen.adm_ble_configurator.ui.settings.adm31_35.SensorSettingsFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.Adm34SettingsFragment;

import ui.adm30.Adm30SettingsFragment;
import ui.adm32.Adm32SettingsFragment;
import ui.relay.RelaySettingsFragment;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ConfigPagerAdapter extends FragmentStateAdapter {
    private final AdmModel deviceModel;

    public ConfigPagerAdapter(FragmentManager fragmentManager,
                              Lifecycle lifecycle, ModelInfo model) {
        super(fragmentManager, lifecycle);
        // The ModelInfo must be an AdmModel or this cast throws ClassCastException; a null model
        // passes here but makes createFragment(0) throw NullPointerException at the switch.
        this.deviceModel = (AdmModel) model;
        Log.e("TAG", "createFragment: " + model);
    }

    @Override
    public Fragment createFragment(int position) {
        Log.e("TAG", "createFragment: " + deviceModel);
        switch (position) {
            case 0:
                // ADM33 and ADM33_833 share the relay screen, ADM34 and ADM37 share one screen,
                // and any model not listed falls to the sensor settings screen.
                switch (deviceModel) {
                    case ADM30:
                        return Adm30SettingsFragment.newInstance();
                    case ADM32:
                        return Adm32SettingsFragment.newInstance();
                    case ADM33:
                    case ADM33_833:
                        return RelaySettingsFragment.newInstance();
                    case ADM34:
                    case ADM37:
                        return Adm34SettingsFragment.newInstance();
                    default:
                        return SensorSettingsFragment.createInstance();
                }
            default:
                return new ConnectFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at two, so createFragment sees positions 0 and 1, and position 1 takes the default
        // branch.
        return 2;
    }
}
