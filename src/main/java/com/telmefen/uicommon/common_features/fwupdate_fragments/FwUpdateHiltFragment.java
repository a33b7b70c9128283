/*
 * Connects Hilt dependency injection to this fragment. On attach it wraps the host context in a
 * component-aware ContextWrapper and then injects through the fragment component, which injects
 * the concrete BtUpdateSelectionFragment through BtUpdateSelectionListener. Both getContext and
 * onGetLayoutInflater hand out a wrapper of this kind, so anything resolved from the fragment's
 * context or inflated views goes through its component. getComponent builds the
 * FragmentComponentManager lazily under a lock. The default ViewModel factory is routed through
 * Hilt's fragment factory.
 */
package com.telmefen.uicommon.common_features.fwupdate_fragments;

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

import app.firmware.BtUpdateSelectionListener;

abstract class FwUpdateHiltFragment extends com.telmefen.uicommon.common_features.BaseViewModelFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    /**
     * Volatile so the double-checked locking in getComponent publishes a fully built manager to
     * other threads.
     */
    private volatile FragmentComponentManager component;
    /**
     * When true, getContext keeps returning the wrapper even after super.getContext() has gone
     * null on detach.
     */
    private boolean allowGetContext = false;
    private final Object componentLock = new Object();
    /**
     * Guards injectOnce, because both onAttach overloads call it and a fragment may attach more
     * than once.
     */
    private boolean injected = false;

    FwUpdateHiltFragment(boolean isVisibilityToggled) {
        super(isVisibilityToggled);
    }

    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // contextWrapper is never cleared, so a second attach must come from the same activity the
        // wrapper was built on; otherwise checkState throws with the given message.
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
        // Detached and the context fix is not disabled: behave like a plain fragment and return
        // null.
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
        // The clone carries a context wrapped around this fragment, so views inflated with it
        // resolve through the fragment component rather than the activity's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    private void initContext() {
        if (this.contextWrapper == null) {
            // Built only on the first call; later attaches and getContext calls reuse the same
            // wrapper and flag.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.allowGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    public final FragmentComponentManager getComponent() {
        // The first check skips the lock once the manager exists, and the second check inside the
        // lock stops two threads from each creating one.
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = this.createComponentManager();
                }
            }
        }

        return this.component;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!this.injected) {
            // The flag is set before the inject call, so if injection throws it is not retried on
            // a later attach.
            this.injected = true;
            ((BtUpdateSelectionListener)this.generatedComponent()).injectBtUpdateSelection((BtUpdateSelectionFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    @Override
    public @NonNull ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory so that ViewModels requested without an explicit factory are
        // created by Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
