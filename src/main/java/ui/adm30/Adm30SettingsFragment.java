/*
 * Supplies the ADM30 page's preference XML and wires its sensor-table entry. Loading and binding
 * are left to the inherited settings flow, which calls onFeaturesBound afterwards.
 */
package ui.adm30;

import com.telmefen.adm_ble_configurator.R;

import app.device2.DeviceInfo;
import app.navigation.FragmentNavigationKt;
import device.settings.FragmentUtils;

/**
 * Settings page of an ADM30: the device's information and security (FragmentUtils) and the entry
 * to its sensor table.
 */
public class Adm30SettingsFragment extends FragmentUtils {
    /**
     * Makes sure inject() sets the fields only once, however often the base class calls it.
     */
    private boolean injected = false;

    public Adm30SettingsFragment() {
        // Passes false as the base's constructor flag.
        super(false);
    }

    public static Adm30SettingsFragment newInstance() {
        return new Adm30SettingsFragment();
    }

    @Override
    protected int getPreferencesXml() {
        return R.xml.settings_adm30;
    }

    @Override
    protected void onFeaturesBound(DeviceInfo sensorFeatures) {
        // The "sensor_table" key must exist in settings_adm30, or findPreference returns null
        // here. Returning true marks the click as handled.
        findPreference("sensor_table").setOnPreferenceClickListener(preference -> {
            FragmentNavigationKt.navigate(this, R.id.nav_table_root, null);
            return true;
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((Adm30SettingsFragmentInjector) getComponentManager().generatedComponent()).inject(this);
        }
    }
}
