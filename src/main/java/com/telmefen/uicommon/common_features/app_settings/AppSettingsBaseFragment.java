package com.telmefen.uicommon.common_features.app_settings;

import E8.f_2;

import G8.d_2;
import G8.e_2;

import app.support.SettingsConfigurator;
import terminal.ui.BaseFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.X;

/**
 * Same lifecycle wiring as InjectableFragment. Here inject() casts to AppSettingsFragment, so that
 * is the only subclass it can serve.
 */
public abstract class AppSettingsBaseFragment extends BaseFragment implements G8.c_2 {
    private ContextWrapper contextWrapper;
    private volatile f_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private boolean parentInjectable = false;

    AppSettingsBaseFragment(boolean isTerminalFragment) {
        super(isTerminalFragment);
    }

    @Override
    public void M0(Activity activity) {
        super.M0(activity);
        // Passes only while no wrapper is cached yet or f_2.d of the cached wrapper equals this
        // activity.
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        injectContext();
        inject();
    }

    @Override
    public void N0(Context context) {
        super.N0(context);
        injectContext();
        inject();
    }

    /**
     * Runs its body once; the first context seen fixes both the wrapper and parentInjectable.
     */
    private void injectContext() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.P(), this);
            parentInjectable = A8.a_2.a(super.P());
        }
    }

    @Override
    public Context P() {
        // Without a superclass context and without parentInjectable this yields null. Otherwise it
        // returns the cached wrapper.
        if (super.P() == null && !parentInjectable) {
            return null;
        }
        injectContext();
        return contextWrapper;
    }

    /**
     * Volatile read plus a second check under componentLock, so concurrent callers share one
     * created instance.
     */
    public final f_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /**
     * Called from both M0 and N0; the flag limits configure() to one run.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            SettingsConfigurator injector = ((SettingsConfigurator) e());
            injector.configure((AppSettingsFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater Z0(Bundle savedInstanceState) {
        LayoutInflater inflater = super.Z0(savedInstanceState);
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    @Override
    public final Object e() {
        return getComponentManager().e();
    }

    @Override
    public X.c_2 l() {
        return D8.a_2.b(this, super.l());
    }
}
