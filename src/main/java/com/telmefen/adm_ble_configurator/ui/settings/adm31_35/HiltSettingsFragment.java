package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import device.settings.FragmentUtils;

/**
 * Unlike the other bases, this one has no component manager; the component comes from the one
 * FragmentUtils holds.
 */
public abstract class HiltSettingsFragment extends FragmentUtils {
    /** The ContextWrapper for this fragment. */
    private ContextWrapper componentContext;

    /** When set, getContext() returns the wrapper even when the base context is missing. */
    private boolean contextFromParent = false;

    /**
     * Keeps injection to a single time even when both attach callbacks run.
     */
    private boolean injected = false;


    HiltSettingsFragment(final boolean layoutManager) {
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


    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((SensorSettingsFragmentInjector) generatedComponent())
                    .injectAdm31Settings((SensorSettingsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        final ContextWrapper wrapper = componentContext;
        // A second attach has to use the same activity the wrapper was built for.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments" +
                        " should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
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
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, HiltSettingsFragment.this));
    }
}
