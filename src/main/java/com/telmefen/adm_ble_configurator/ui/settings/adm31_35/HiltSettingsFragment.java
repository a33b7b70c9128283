package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import adm35di.SensorSettingsFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import common.FragmentUtils;

import componentmanagers.FragmentComponentProvider;

import componentutils.Casts;
import componentutils.Checks;
import componentutils.ComponentHolder;

/**
 * Unlike the other bases, this one has no component manager; the component comes from casting this
 * to ComponentHolder.
 */
public abstract class HiltSettingsFragment extends FragmentUtils {
    /** The ContextWrapper for this fragment. */
    private ContextWrapper componentContext;

    /** When set, P() returns the wrapper even when the base context is missing. */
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
            componentContext = FragmentComponentProvider.wrapContext(super.P(), this);
            // Read once with the wrapper, and later decides whether P() may return the wrapper
            // with no base context.
            contextFromParent = contextpolicy.DetachedContextPolicy.isAllowed(super.P());
        }
    }


    @Override
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((SensorSettingsFragmentInjector) ((ComponentHolder) Casts.cast(this)).component())
                    .injectSensorSettingsFragment((SensorSettingsFragment) Casts.cast(this));
        }
    }

    @Override
    public void M0(final Activity activity) {
        super.M0(activity);
        final ContextWrapper wrapper = componentContext;
        // A second attach has to use the same activity the wrapper was built for.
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
        return inflater.cloneInContext(FragmentComponentProvider.wrapInflaterContext(inflater, HiltSettingsFragment.this));
    }
}
