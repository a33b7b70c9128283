/*
 * Hilt injection base for fragments. On attach it wraps the host context in a component-aware
 * ContextWrapper and then runs inject once, which passes this fragment, cast to
 * ConnectionErrorFragment, to the ConnectionErrorInjector component. The FragmentComponentManager
 * is created lazily under a lock and supplies generatedComponent. getContext, the cloned layout
 * inflater and the default ViewModel factory all route through the same wrapper and manager, so
 * views and view models can reach the component.
 */
package com.telmefen.uicommon.common_features;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import terminal.ui.ConnectionErrorInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableFragment extends BaseViewModelFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    /**
     * volatile so that a thread reading it without the lock sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private boolean parentInjectable = false;

    InjectableFragment(boolean isTerminalFragment) {
        super(isTerminalFragment);
    }

    /**
     * Double-checked locking: the lock is taken only while the manager is still null, and the
     * second check stops two racing threads from building two managers.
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
     * Subclasses may override this to supply a different manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Both onAttach callbacks call this. The flag keeps injection to a single run per instance.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ConnectionErrorInjector) generatedComponent()).inject((ConnectionErrorFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The condition holds only while no wrapper exists yet or the cached wrapper's FragmentComponentManager.d
        // result is this same activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        // The context wrapper is built before injection runs.
        injectContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectContext();
        inject();
    }

    private void injectContext() {
        if (contextWrapper == null) {
            // Built once, from the base context. Later attaches reuse it, which is what the check
            // in onAttach(Activity) relies on.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            parentInjectable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Once detached, the base context is null and this returns null. If the context fix is
        // disabled, it returns the cached wrapper even after detachment.
        if (super.getContext() == null && !parentInjectable) {
            return null;
        }
        injectContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated with this inflater see the wrapped context rather than the plain host
        // context.
        return inflater
                .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that ViewModelProvider(this) in subclasses can build view
        // models through Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
