package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import adm35di.ArchiveSettingsFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import base.BaseSettingsFragment;

import componentmanagers.FragmentComponentProvider;

import componentutils.Casts;
import componentutils.Checks;
import componentutils.ComponentHolder;

/**
 * Same setup as the other bases, but it injects an ArchiveSettingsFragment.
 */
public abstract class HiltArchiveFragment extends BaseSettingsFragment  implements ComponentHolder {
    /** The ContextWrapper for this fragment. */
    private ContextWrapper componentContext;

    /** When set, P() returns the wrapper even when the base context is missing. */
    private boolean contextFromParent = false;

    /** The component manager for this fragment. */
    private volatile FragmentComponentProvider componentManager;

    /** A lock for instantiating the componentManager. */
    private final Object componentLock = new Object();
    /**
     * Keeps injection to a single time even when both attach callbacks run.
     */
    private boolean injected = false;

    HiltArchiveFragment(final boolean layoutManager) {
        super(layoutManager);
    }

    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentProvider.wrapContext(super.P(), this);
            // Read once with the wrapper, and later decides whether P() may return the wrapper
            // with no base context.
            contextFromParent = contextpolicy.DetachedContextPolicy.isAllowed(super.P());
        }
    }

    public final FragmentComponentProvider getComponentManager() {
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
    protected FragmentComponentProvider createComponentManager() {
        return new FragmentComponentProvider(this);
    }

    /**
     * Lazily inject the Fragment when the Fragment is first attached to any Context.
     */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((ArchiveSettingsFragmentInjector) component()).injectArchiveSettingsFragment(
                    (ArchiveSettingsFragment) Casts.cast(this));
        }
    }

    @Override
    public void M0(final Activity activity) {
        super.M0(activity);
        final ContextWrapper wrapper = componentContext;
        // A second attach has to use the same activity the wrapper was built for; a retained
        // fragment fails here.
        Checks.checkState(wrapper == null || FragmentComponentProvider.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments" +
                        " should not be retained.");
        ensureContext();
        injectOnce();
    }

    @Override
    public void N0(final Context context) {
        super.N0(context);
        ensureContext();
        injectOnce();
    }

    /**
     * Returns null when the base context is missing, unless contextFromParent is set.
     */
    @Override
    public Context P() {
        // With no base context the wrapper is returned only when the policy allowed it.
        if (super.P() == null && !contextFromParent) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    /**
     * Clones the inflater so that it also uses the fragment context for inflation.
     */
    @Override
    public LayoutInflater Z0(final Bundle savedInstanceState) {
        final LayoutInflater inflater = super.Z0(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentProvider.wrapInflaterContext(inflater, HiltArchiveFragment.this));
    }

    @Override
    public final Object component() {
        return getComponentManager().getComponent();
    }

    @Override
    public ViewModelProvider.Factory l() {
        return viewmodelfactory.ViewModelFactories.forFragment(this, super.l());
    }
}
