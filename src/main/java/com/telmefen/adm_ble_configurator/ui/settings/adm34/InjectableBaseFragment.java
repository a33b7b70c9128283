/*
 * Injection base on top of FragmentUtils: it wraps the host context when attached and then calls
 * inject once. inject casts this fragment to GeneratedComponentManager, asks it for its component
 * and injects it as Adm34SettingsFragment. Unlike the sibling bases, it holds no component manager
 * of its own and leaves the ViewModel factory untouched.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import device.settings.FragmentUtils;

import di.Adm34SettingsInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

public abstract class InjectableBaseFragment extends FragmentUtils {
    private ContextWrapper contextWrapper;
    private boolean hasParentContext = false;
    /**
     * Set on the first inject, so later attach callbacks skip injection.
     */
    private boolean injected = false;
    InjectableBaseFragment(boolean maintainContext) {
        super(maintainContext);
    }

    /**
     * Only the first call creates the wrapper and reads the flag; later calls keep both.
     */
    private void ensureContext(){
        if (contextWrapper == null){
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(),this);
            this.hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails when attached to a different activity than the one the stored wrapper resolves to,
        // because the wrapper is never rebuilt.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ensureContext();
        inject();
    }

    @Nullable
    @Override
    public Context getContext() {
        // With no host context and the flag false there is nothing to wrap, so null is returned.
        if (super.getContext()==null && !this.hasParentContext){
            return null;
        }

        ensureContext();
        return contextWrapper;
    }

    @Override
    protected void inject(){
        if (!injected){
            injected=true;
            ((Adm34SettingsInjector)((GeneratedComponentManager)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAdm34Settings((Adm34SettingsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflater clones carry a wrapper so that inflated views can reach the component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater,this));
    }

}
