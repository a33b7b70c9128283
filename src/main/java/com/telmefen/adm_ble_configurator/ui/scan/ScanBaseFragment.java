/*
 * Base for ScanFragment that ties it into Dagger Hilt injection. On attach it wraps the host
 * context in a FragmentComponentManager context wrapper and injects the fragment once through the
 * component. getContext, onGetLayoutInflater and getDefaultViewModelProviderFactory route through
 * that wrapper and component, so inflated views and created view models see the injected graph.
 * The component manager is built lazily on first use and shared across threads under a lock.
 */
package com.telmefen.adm_ble_configurator.ui.scan;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import common.FragmentInjector;

import app.ui.binding.FilterPanelBinding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

abstract class ScanBaseFragment
        extends com.telmefen.uicommon.common_features.BaseViewModelFragment<ScanViewModel, FilterPanelBinding>
        implements GeneratedComponentManager<Object> {
    /**
     * Built on the first attach or getContext call and then kept; onAttach(Activity) uses it to
     * check that a later attach comes from the same activity.
     */
    private ContextWrapper contextWrapper;

    /**
     * volatile so the double-checked lock in getComponentManager never hands another thread a
     * half-built manager.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Read from the base context when the wrapper is built; while false, getContext returns null
     * whenever the plain fragment context is null.
     */
    private boolean disableGetContext = false;

    // Used to ensure synchronization on single instance of component manager.
    private final Object componentLock = new Object();

    // Used for safely injecting the fragment.
    private boolean injected = false;

    ScanBaseFragment(boolean hasBinding) {
        super(hasBinding);
    }

    /**
     * Only the first call does work, so the wrapper and the flag keep their first values for this
     * fragment's lifetime.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Gets the component managing injection into this fragment.
     */
    public final FragmentComponentManager getComponentManager() {
        // The first check skips the lock on the common path; the second, inside the lock, stops
        // two threads from each creating a manager.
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
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects this fragment through the generated component, at most once.
     */
    protected void injectOnce() {
        if (!injected) {
            // The flag is set before injecting because both onAttach overloads can run for one
            // attach, and the fragment must be injected only once. The cast means the instance
            // must be a ScanFragment.
            injected = true;
            ((FragmentInjector) generatedComponent()).inject((ScanFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws if the fragment is attached again to a different activity than the one its
        // wrapper was built for.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        initContextWrapper();
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public Context getContext() {
        // Avoid throwing when context is null while the fragment has not been attached yet.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }

        initContextWrapper();
        return contextWrapper;
    }

    /**
     * Returns the inflater cloned into the component's context.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(
            Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned into a component context wrapper so views inflated through it
        // resolve injection from this fragment's component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(
                layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models requested with it can be supplied by the
        // component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
