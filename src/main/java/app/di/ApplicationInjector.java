package app.di;

import com.telmefen.adm_ble_configurator.NeoApplication;

/**
 * Injects members of {@link NeoApplication}
 */
public interface ApplicationInjector  {
    /**
     * Component entry point that fills the injected fields of the application.
     */
    void injectApplication(NeoApplication arg);
}
