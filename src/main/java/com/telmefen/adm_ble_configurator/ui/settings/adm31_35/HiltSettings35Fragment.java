package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.telmefen.uicommon.common_features.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Same setup as the other bases, but it injects an A35BeaconModeFragment.
 */
public abstract class HiltSettings35Fragment<VM, VB> extends BaseFragment<VM, VB>  implements GeneratedComponentManager<Object> {
    /** The ContextWrapper for this fragment. */
    private ContextWrapper componentContext;

    /** When set, getContext() returns the wrapper even when the base context is missing. */
    private boolean contextFromParent = false;

    /** The component manager for this fragment. */
    private volatile FragmentComponentManager componentManager;

    /** A lock for instantiating the componentManager. */
    private final Object componentLock = new Object();
    /**
     * Keeps injection to a single time even when both attach callbacks run.
     */
    private boolean injected = false;

    HiltSettings35Fragment(final boolean layoutManager) {
        super(layoutManager);
    }

    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once with the wrapper, and later decides whether getContext() may return the wrapper
            // with no base context.
            contextFromParent = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile field lets readers skip the lock once the manager
        // is set.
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
     * Creates the component manager.
     * This method can be overridden to return a different component manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Lazily inject the Fragment when the Fragment is first attached to any Context.
     */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((A35BeaconModeFragmentInjector) generatedComponent()).injectA35BeaconMode(
                    (A35BeaconModeFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        final ContextWrapper wrapper = componentContext;
        // A second attach has to use the same activity the wrapper was built for; a retained
        // fragment fails here.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments" +
                        " should not be retained.");
        ensureContext();
        injectOnce();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        ensureContext();
        injectOnce();
    }

    /**
     * Returns null when the base context is missing, unless contextFromParent is set.
     */
    @Override
    public Context getContext() {
        // With no base context the wrapper is returned only when the policy allowed it.
        if (super.getContext() == null && !contextFromParent) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    /**
     * Clones the inflater so that it also uses the fragment context for inflation.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return
                inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, HiltSettings35Fragment.this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
