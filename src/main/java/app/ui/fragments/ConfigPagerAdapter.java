package app.ui.fragments;

import app.model.AdmModel;
import app.model.ModelInfo;

import com.telmefen.adm_ble_configurator.ui.settings.adm31_35.SensorSettingsFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.Adm34SettingsFragment;

import ui.adm30.Adm30SettingsFragment;
import ui.adm32.Adm32SettingsFragment;
import ui.relay.RelaySettingsFragment;

import android.util.Log;

import androidx.fragment.app.i_2;
import androidx.fragment.app.q;
import androidx.lifecycle.k_2;

public class ConfigPagerAdapter extends R2.a_2 {
    private final AdmModel deviceModel;

    public ConfigPagerAdapter(q fragmentManager,
                              k_2 lifecycle, ModelInfo model) {
        super(fragmentManager, lifecycle);
        // Throws ClassCastException unless the ModelInfo passed in is an AdmModel.
        this.deviceModel = (AdmModel) model;
        Log.e("TAG", "createFragment: " + model);
    }

    @Override
    public i_2 H(int position) {
        Log.e("TAG", "createFragment: " + deviceModel);
        switch (position) {
            case 0:
                // Page 0 is the model's settings screen; any model not listed falls back to
                // SensorSettingsFragment.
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
                // Every other position gets a new connect page.
                return new ConnectFragment();
        }
    }

    @Override
    public int j() {
        // Two pages: settings at position 0, connect at position 1.
        return 2;
    }
}
