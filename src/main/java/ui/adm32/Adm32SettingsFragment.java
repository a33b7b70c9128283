/*
 * Gives the ADM32 page its preference XML and injection and adds nothing after binding. Everything
 * else comes from the shared settings flow.
 */
package ui.adm32;

import com.telmefen.adm_ble_configurator.R;

import app.device2.DeviceInfo;
import device.settings.FragmentUtils;

/**
 * Settings page of an ADM32: the device's information and security, as FragmentUtils binds them.
 */
public class Adm32SettingsFragment extends FragmentUtils {
    /**
     * Keeps injection to a single call, because the base may call inject() more than once.
     */
    private boolean injected = false;

    public Adm32SettingsFragment() {
        super(false);
    }

    public static Adm32SettingsFragment newInstance() {
        return new Adm32SettingsFragment();
    }

    @Override
    protected int getPreferencesXml() {
        return R.xml.settings_adm32;
    }

    @Override
    protected void onFeaturesBound(DeviceInfo sensorFeatures) {
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((Adm32SettingsFragmentInjector) getComponentManager().generatedComponent()).inject(this);
        }
    }
}
