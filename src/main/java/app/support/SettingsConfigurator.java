package app.support;

import com.telmefen.uicommon.common_features.app_settings.AppSettingsFragment;

/**
 * The interface to configure the app settings fragment
 */
public interface SettingsConfigurator {
    /**
     * Applies app-specific setup to the given settings fragment.
     */
    void injectAppSettings(AppSettingsFragment target);
}
