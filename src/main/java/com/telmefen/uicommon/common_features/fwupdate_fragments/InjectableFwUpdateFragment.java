/*
 * Hilt injection base for the firmware-update progress fragment. Both onAttach overloads wrap the
 * host context in a component-aware ContextWrapper and then inject once through
 * BtUpdateProgressListener.injectBtUpdateProgress, passing this as BtUpdateProgressFragment. A
 * FragmentComponentManager is built lazily under componentLock and serves generatedComponent.
 * getContext, the cloned layout inflater and the ViewModel factory all expose that wrapper and
 * component, which is how FirmwareProcessViewModel in the subclass gets its dependencies.
 */
package com.telmefen.uicommon.common_features.fwupdate_fragments;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.firmware.BtUpdateProgressListener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.telmefen.uicommon.common_features.BaseViewModelFragment;

public abstract class InjectableFwUpdateFragment extends BaseViewModelFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    /**
     * volatile, so a reader that skips the lock still sees a fully constructed manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private boolean parentInjectable = false;

    InjectableFwUpdateFragment(boolean isTerminalFragment) {
        super(isTerminalFragment);
    }

    private void injectContext() {
        if (contextWrapper == null) {
            // Only the first call builds the wrapper, and parentInjectable is read from that same
            // base context.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            parentInjectable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The lock is entered only while the manager is missing; the repeated null check keeps
     * concurrent first callers from creating two.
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
    /**
     * Overridable factory for the manager that getComponentManager caches.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Both onAttach overloads lead here, and the flag keeps injectBtUpdateProgress to one call.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            BtUpdateProgressListener injector = ((BtUpdateProgressListener) generatedComponent());
            injector.injectBtUpdateProgress((BtUpdateProgressFragment) UnsafeCasts.unsafeCast(this));
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes when nothing is cached yet or the cached wrapper's findActivity result matches this
        // activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        // The wrapper must exist before inject, and it is the value compared on any later attach.
        injectContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Null after detachment, unless the context fix is disabled, in which case the cached
        // wrapper is still returned.
        if (super.getContext() == null && !parentInjectable) {
            return null;
        }
        injectContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone carries the wrapped context, so inflated views can look up the fragment's
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory is wrapped so that view models created through
        // ViewModelProvider(this) are built by Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
