/*
 * Specialises the shared settings flow for the relay page. Injection goes through
 * RelaySettingsInjector, a factory-reset reload is redirected to onStopRelay, and the relay
 * storage is released when the view is destroyed.
 */
package ui.relay;

import android.view.View;

import androidx.preference.Preference;

import com.telmefen.uicommon.custom_preferences.NumberPreference;

import device.settings.FragmentUtils;

/**
 * Base of the relay settings page: the settings screen base, injected through
 * RelaySettingsInjector, with the hooks the relay page fills in.
 */
public abstract class BaseSettingsFragment extends FragmentUtils {
    /**
     * Keeps injection to a single call.
     */
    private boolean injected = false;

    public BaseSettingsFragment(boolean isInjectable) {
        super(isInjectable);
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((RelaySettingsInjector) getComponentManager().generatedComponent()).inject((RelaySettingsFragment) this);
        }
    }

    /** Shows a number preference's value followed by the unit its XML names. */
    protected Preference.SummaryProvider getNumberSummaryProvider() {
        // Every preference that uses this provider must be a NumberPreference, or the cast fails.
        // A provider is built for each summary request from the preference's default string.
        return preference -> NumberPreference.UnitSummaryProvider.create(((NumberPreference) preference).getDefaultString())
                .summaryFor((NumberPreference) preference);
    }

    /** The device restarts after a factory reset; the relay page takes it over in onStopRelay. */
    @Override
    protected void reloadSensorFeatures() {
        // This is called where the base would reload after a reset, and it hands control to the
        // relay page instead.
        onStopRelay();
    }

    /** Reads the page's settings from the device again. */
    protected void reload() {
        // Calls the base's reload directly, going around the onStopRelay override above.
        super.reloadSensorFeatures();
    }

    protected abstract void onStopRelay();

    /** The page is hidden while the device is away; a reload shows it again once loaded. */
    protected void setConnected(boolean connected) {
        // The view is null before onCreateView and after onDestroyView; a call at either time does
        // nothing.
        if (getView() != null) {
            getView().setVisibility(connected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Storage is released after the base has torn the view down.
        releaseRelayStorage();
    }

    public abstract void releaseRelayStorage();
}
