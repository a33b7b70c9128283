package com.telmefen.adm_ble_configurator.ui.scan;

import E8.f_2;

import G8.c_2;
import G8.d_2;
import G8.e_2;

import common.FragmentInjector;

import app.ui.binding.FilterPanelBinding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.X;

/**
 * Base for the scan screen. It wraps the context for injection and injects the fragment at most
 * once.
 */
abstract class ScanBaseFragment
        extends com.telmefen.uicommon.common_features.BaseViewModelFragment<ScanViewModel, FilterPanelBinding>
        implements c_2 {
    private ContextWrapper contextWrapper;

    /**
     * Volatile so the double-checked creation below publishes a fully built manager to other
     * threads.
     */
    private volatile f_2 componentManager;

    private boolean disableGetContext = false;

    // Used to ensure synchronization on single instance of component manager.
    private final Object componentLock = new Object();

    // Used for safely injecting the fragment.
    private boolean injected = false;

    ScanBaseFragment(boolean hasBinding) {
        super(hasBinding);
    }

    /**
     * The wrapper and the flag are computed once, on the first call that finds no wrapper.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.P(), this);
            disableGetContext = A8.a_2.a(super.P());
        }
    }

    /**
     * Gets the component managing injection into this fragment.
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

    /**
     * Creates the component manager. This method exists so that it can be overridden.
     */
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /**
     * Injects this fragment through the generated component, at most once.
     */
    protected void injectOnce() {
        // Both attach callbacks call this, so the flag makes the second call do nothing.
        if (!injected) {
            injected = true;
            ((FragmentInjector) e()).inject((ScanFragment) e_2.a(this));
        }
    }

    @Override
    public void M0(Activity activity) {
        super.M0(activity);
        // The first attach passes because the wrapper is still null. A later attach must come from
        // the same activity that the wrapper was built on.
        d_2.c(
                contextWrapper == null
                        || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        initContextWrapper();
        injectOnce();
    }

    @Override
    public void N0(Context context) {
        super.N0(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public Context P() {
        // Avoid throwing when context is null while the fragment has not been attached yet.
        if (super.P() == null && !disableGetContext) {
            return null;
        }

        initContextWrapper();
        return contextWrapper;
    }

    /**
     * Returns the inflater cloned into the component's context.
     */
    @Override
    public LayoutInflater Z0(
            Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.Z0(savedInstanceState);
        // Views inflated through this inflater get the wrapped context, not the raw host context.
        return layoutInflater.cloneInContext(f_2.c(
                layoutInflater, this));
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
