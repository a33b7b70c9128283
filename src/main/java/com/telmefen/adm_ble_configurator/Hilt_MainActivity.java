/*
 * Supplies MainActivity's dependency injection. A listener registered in the constructor calls
 * inject once a context exists. inject asks the lazily created activity component manager for its
 * component and injects the activity through MainActivityInjector. The default view model factory
 * is wrapped so that Hilt can supply view models, with the plain factory as fallback.
 */
package com.telmefen.adm_ble_configurator;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.di.MainActivityInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of {@link MainActivity}: builds the activity component through the application's component
 * and injects the activity once, as soon as a context is available.
 */
public abstract class Hilt_MainActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the double-checked creation in componentManager() publishes a fully built
     * manager to other threads.
     */
    private volatile ActivityComponentManager componentManager;

    // Used to ensure synchronization on single instance of component manager.
    private final Object componentManagerLock = new Object();

    /**
     * Keeps inject() from injecting the activity more than once, even if the context listener
     * fires again.
     */
    private boolean injected = false;

    Hilt_MainActivity() {
        super();
        initHiltInternal();
    }

    private void initHiltInternal() {
        // Injection waits for a context because the component is built through the application's
        // component. ComponentActivity dispatches this listener inside its onCreate, so the fields
        // are set once the subclass's super.onCreate call returns.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * The flag is set before injecting, so a second call, even one made during injection, does
     * nothing.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((MainActivityInjector) generatedComponent()).injectActivity(UnsafeCasts.<MainActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is consulted for view models, and the factory from super is passed as the
        // fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
