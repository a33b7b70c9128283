/*
 * Gives LinkProcessFragment Hilt injection. It wraps the fragment's context in a component
 * context, creates one FragmentComponentManager lazily, and injects the fragment once on its first
 * attach through LinkProcessInjector. getContext, the layout inflater and the default view model
 * factory all go through Hilt, so views and view models made by the fragment see the fragment
 * component. injectFragment casts this to LinkProcessFragment, so injection works only for that
 * subclass.
 */
package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.telmefen.uicommon.common_features.BaseViewModelFragment;

import adm34.linking.LinkProcessInjector;

public abstract class LinkFragmentBase extends BaseViewModelFragment implements GeneratedComponentManager<Object> {

    private ContextWrapper componentContext;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock;
    /**
     * Set from Hilt's get-context-fix flag when the wrapper is made. When it is true, getContext
     * keeps returning the wrapper after the fragment's own context is gone, instead of returning
     * null.
     */
    private boolean contextInjected;
    /**
     * Both onAttach overloads call injectFragment, and this flag makes the injection happen only
     * once.
     */
    private boolean injected;

    LinkFragmentBase(boolean blurVisible) {
        super(blurVisible);
        componentLock = new Object();
        injected = false;
        contextInjected = false;
    }

    private void attachComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The wrapper is created once and bound to the first activity, so attaching again to a
        // different activity fails this check.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        attachComponentContext();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachComponentContext();
        injectFragment();
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextInjected)
            return null;

        attachComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Views inflated through this inflater get a component-wrapped context, so they can reach
        // the fragment component too.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Double-checked locking on the volatile field means concurrent first calls still create
     * exactly one manager.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (injected)
            return;
        injected = true;
        ((LinkProcessInjector) generatedComponent()).injectLinkProcess((LinkProcessFragment) UnsafeCasts.unsafeCast(this));
    }
}
