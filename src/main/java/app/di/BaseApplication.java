/*
 * Application base that owns a dependency component built by the supplier below around an
 * ApplicationContextModule wrapping this application. injectOnce casts that component to
 * ApplicationInjector and fills the application's fields, and onCreate runs it before the rest of
 * startup.
 */
package app.di;

import android.app.Application;

import com.telmefen.adm_ble_configurator.NeoApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends Application implements GeneratedComponentManagerHolder {

    private boolean injected = false;

    // holder for Component access
    private final ApplicationComponentManager componentHolder = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return AppComponent.builder()
                    .setAppModule(new ApplicationContextModule(BaseApplication.this))
                    .build();
        }
    });

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentHolder;
    }
    // end of holder for Component access

    protected void injectOnce() {
        // The flag turns repeat calls into no-ops, so a second call cannot inject the fields
        // again.
        if(!injected) {
            injected = true;
            ApplicationInjector applicationInjector =
                    (ApplicationInjector)generatedComponent();
            // The cast to NeoApplication is checked, so any other concrete subclass fails here
            // with a ClassCastException.
            NeoApplication target =
                    (NeoApplication)UnsafeCasts.unsafeCast(this);
            applicationInjector.injectApplication(target);
        }
    }

    /**
     * Get the component instance.
     *
     * @return the component instance.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so a subclass that calls super first finds its
        // fields already set.
        injectOnce();
        super.onCreate();
    }
}
