/*
 * Hilt injection base for the app-settings fragment, built on terminal.ui.BaseFragment. Both
 * onAttach overloads create the component-aware ContextWrapper and then inject once through
 * SettingsConfigurator.injectAppSettings, casting this to AppSettingsFragment. The
 * FragmentComponentManager is built lazily under componentLock and backs generatedComponent.
 * getContext, onGetLayoutInflater and getDefaultViewModelProviderFactory hand out the same wrapper
 * and component, so inflated views and view models are tied to this fragment's component.
 */
package com.telmefen.uicommon.common_features.app_settings;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.support.SettingsConfigurator;
import terminal.ui.BaseFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class AppSettingsBaseFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    /**
     * volatile so the unlocked first read in getComponentManager sees a complete object.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private boolean parentInjectable = false;

    AppSettingsBaseFragment(boolean isTerminalFragment) {
        super(isTerminalFragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes only while no wrapper is cached yet or findActivity of the cached wrapper equals this
        // activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        // The wrapper is cached first, so the check above has something to compare against on the
        // next attach.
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
            // Created only on the first call; the flag is captured from the same base context at
            // that moment.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            parentInjectable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // A detached fragment reports no context, unless the context fix is disabled, in which
        // case the cached wrapper is still returned.
        if (super.getContext() == null && !parentInjectable) {
            return null;
        }
        injectContext();
        return contextWrapper;
    }

    /**
     * Locks only on first use; the inner null check keeps a single manager when two threads arrive
     * together.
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
     * Called from both onAttach methods; the flag limits injectAppSettings() to one run.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            SettingsConfigurator injector = ((SettingsConfigurator) generatedComponent());
            injector.injectAppSettings((AppSettingsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning in the wrapper lets views inflated by this fragment resolve the injected
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The Hilt factory wraps the default one, so view models requested from this fragment can
        // be injected.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
