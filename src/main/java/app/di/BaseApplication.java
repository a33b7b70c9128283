package app.di;

import android.app.Application;

import com.telmefen.adm_ble_configurator.NeoApplication;

import component.ComponentProvider;
import component.Injection;

import managers.ComponentSupplier;
import managers.Lazy;

import modules.ApplicationModule;

/**
 * Builds the application component lazily on first access and injects the application exactly
 * once.
 */
public abstract class BaseApplication extends Application implements ComponentProvider {

    private boolean injected = false;

    // holder for Component access
    private final Lazy componentHolder = new Lazy(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder()
                    .module(new ApplicationModule(BaseApplication.this))
                    .build();
        }
    });

    public final Lazy getComponentHolder() {
        return componentHolder;
    }
    // end of holder for Component access

    protected void injectOnce() {
        // This guard is not synchronized, so it relies on onCreate being called once on the main
        // thread.
        if(!injected) {
            // The flag is set before injecting, so a re-entrant call made during injection does
            // not inject a second time.
            injected = true;
            ApplicationInjector applicationInjector =
                    (ApplicationInjector)getInstance();
            NeoApplication target =
                    (NeoApplication)Injection.injectMembers(this);
            applicationInjector.injectApplication(target);
        }
    }

    /**
     * Get the component instance.
     *
     * @return the component instance.
     */
    @Override
    public final Object getInstance() {
        return getComponentHolder().getValue();
    }

    @Override
    public void onCreate() {
        injectOnce();
        // Members are injected before super.onCreate() so that they are already set when the
        // framework's onCreate code runs.
        super.onCreate();
    }
}
