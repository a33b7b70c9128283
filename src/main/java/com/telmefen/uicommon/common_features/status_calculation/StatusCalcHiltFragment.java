/*
 * Connects Hilt injection to the status calculation screen. Its subclass StatusCalcFragment is
 * injected through StatusCalcCallback once the fragment first attaches. The host context is
 * wrapped once in a component-aware ContextWrapper, and that wrapper is returned by getContext and
 * used for the layout inflater, so lookups and inflated views go through the fragment component.
 * The component manager is created lazily and thread-safely, and ViewModel creation without an
 * explicit factory is delegated to Hilt's fragment factory.
 */
package com.telmefen.uicommon.common_features.status_calculation;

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

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.status.StatusCalcCallback;

import com.telmefen.uicommon.common_features.BaseFragment;

public abstract class StatusCalcHiltFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    /**
     * Read outside the lock in getComponent, so it must be volatile for the double-checked pattern
     * to see a fully constructed manager.
     */
    private volatile FragmentComponentManager component;
    /**
     * Set from FragmentGetContextFix once the wrapper is built; when true, getContext returns the
     * wrapper even while detached.
     */
    private boolean allowGetContext = false;
    private final Object componentLock = new Object();
    /**
     * Both onAttach overloads call injectOnce, and this flag limits injection to the first of
     * them.
     */
    private boolean injected = false;

    StatusCalcHiltFragment(boolean isVisibilityToggled) {
        super(isVisibilityToggled);
    }

    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // The wrapper keeps the first context for the fragment's life, so attaching to a different
        // activity fails here instead of injecting against a stale context.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        this.injectOnce();
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.initContext();
        this.injectOnce();
    }

    @Override
    @CallSuper
    public Context getContext() {
        // Returns null while detached unless the context fix has been disabled.
        if (super.getContext() == null && !this.allowGetContext) {
            return null;
        }
        this.initContext();
        return this.contextWrapper;
    }

    @NonNull
    @Override
    @CallSuper
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        var inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned around a fragment-scoped wrapper, so views it inflates see this
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    private void initContext() {
        if (this.contextWrapper == null) {
            // Runs once: the null check keeps the first wrapper and the first flag value for every
            // later call.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.allowGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    public final FragmentComponentManager getComponent() {
        // Two checks: the outer one avoids taking the lock once the manager exists, and the inner
        // one prevents two racing threads from each building one.
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = this.createComponentManager();
                }
            }
        }

        return this.component;
    }

    /**
     * Protected so a subclass can supply another manager; getComponent calls it at most once.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!this.injected) {
            // Marked injected before the call, so a failed injection is not attempted again on a
            // later attach.
            this.injected = true;
            ((StatusCalcCallback)this.generatedComponent()).injectStatusCalc((StatusCalcFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    @Override
    public @NonNull ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the inherited one, so ViewModels requested without an explicit
        // factory are built by Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
