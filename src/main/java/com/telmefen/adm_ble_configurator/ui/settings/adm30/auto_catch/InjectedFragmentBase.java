/*
 * Base fragment that sets up Hilt injection and a component-aware context. On attach it wraps the
 * fragment's context once, then runs injection once by handing the concrete fragment to the
 * generated component's attach method. The component manager is built lazily and shared by
 * generatedComponent. getContext and the layout inflater both expose the wrapped context. View
 * models are created through the Hilt fragment factory.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm30.auto_catch;

import app.brirevio.FragmentAttacher;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.telmefen.uicommon.common_features.BaseViewModelFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import app.util.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedFragmentBase extends BaseViewModelFragment implements GeneratedComponentManager {
    private ContextWrapper componentContext;

    /**
     * Set from FragmentGetContextFix when the wrapper is built; getContext reads it to decide
     * whether to return null before attach.
     */
    private boolean contextFixed = false;

    private final Object componentLock = new Object();

    /**
     * Volatile so the unlocked first check in getComponentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private boolean injected = false;

    InjectedFragmentBase(boolean hasViewModel) {
        super(hasViewModel);
    }

    private void initComponentContext() {
        // The wrapper is built only on the first attach and reused afterwards, which is why
        // onAttach(Activity) checks that it belongs to the same activity.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the fast path skips the lock once the manager exists, and the locked
     * recheck makes createComponentManager run at most once.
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


    /**
     * The injected flag makes attach run only once, even if more than one onAttach overload calls
     * this method.
     */
    protected void injectFragment() {
        if (!injected) {
            injected = true;
            // This cast holds only when the concrete subclass is TableBrireVioFragment.
            TableBrireVioFragment injectedFragment = (TableBrireVioFragment) UnsafeCasts.unsafeCast(this);
            ((FragmentAttacher) generatedComponent()).attach(injectedFragment);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // A wrapper left from an earlier attach must belong to the activity now attaching, or
        // checkState fails.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        injectFragment();
    }

    @Override
    public Context getContext() {
        // Before attach, super.getContext() is null; unless contextFixed is set, null is returned
        // rather than a wrapper built around null.
        if (super.getContext() == null && !contextFixed) {
            return null;
        }
        initComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater with a component wrapper gives inflated views the injection-aware
        // context.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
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
