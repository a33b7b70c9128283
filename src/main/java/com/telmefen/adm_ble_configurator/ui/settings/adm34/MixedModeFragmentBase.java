/*
 * Hilt-style injection base for MixedModeFragment with a view-binding type and an Object second
 * type argument. The first attach builds a context wrapper; each attach then calls inject, which
 * runs once and pulls MixedModeInjector from the component of a FragmentComponentManager. That
 * manager is created lazily and shared across threads. getContext, the layout inflater and the
 * default ViewModel factory are all redirected through Hilt so that the fragment and its views see
 * the component.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import di.MixedModeInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.telmefen.uicommon.common_features.CommonBaseFragment;

public abstract class MixedModeFragmentBase<VB> extends CommonBaseFragment<VB, Object> implements GeneratedComponentManager {
    /**
     * Built on first use and kept for the fragment's life; getContext hands this out instead of
     * the host context.
     */
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    /**
     * Holds the result of isFragmentGetContextFixDisabled, read once with the wrapper; it decides
     * whether getContext may return the wrapper when the host context is null.
     */
    private boolean hasParentContext = false;
    private final Object componentLock = new Object();
    /**
     * Prevents a second injection when onAttach runs again or both overloads fire.
     */
    private boolean injected = false;

    MixedModeFragmentBase(boolean maintainContext) {
        super(maintainContext);
    }

    /**
     * The null check makes this idempotent: the wrapper and flag come from the first host context
     * only.
     */
    private void ensureContext(){
        if (contextWrapper == null){
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(),this);
            this.hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The volatile read avoids locking after the first creation, and the re-check under
     * componentLock ensures only one manager is ever built.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager==null){
            synchronized (componentLock){
                if (componentManager==null){
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Subclasses may supply their own manager; it is called only from inside the lock.
     */
    protected FragmentComponentManager createComponentManager(){
        return new FragmentComponentManager(this);
    }

    protected void inject(){
        if (!injected){
            injected=true;
            ((MixedModeInjector)generatedComponent()).injectMixedMode((MixedModeFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Because the wrapper is never rebuilt, attaching to another activity would leave it
        // pointing at the old one, so that case throws.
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
        // Returns null before attach unless the flag is set; otherwise it builds the wrapper if
        // needed.
        if (super.getContext()==null && !this.hasParentContext){
            return null;
        }

        ensureContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone's context wraps the inflater, giving views inflated here access to the
        // fragment's component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater,this));
    }

    @Override //implementation for internal use by generated code
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Falls back to the fragment's own default factory when Hilt does not provide the
        // ViewModel.
        return DefaultViewModelFactories.getFragmentFactory(this,super.getDefaultViewModelProviderFactory());
    }
}
