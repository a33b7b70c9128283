package com.telmefen.uicommon.common_features.fwupdate_fragments;

import E8.f_2;

import G8.c_2;
import G8.d_2;
import G8.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import di.BtUpdateSelectionInjector;

/**
 * Base fragment that wires dependency injection for the firmware-update screen; the concrete
 * subclass must be BtUpdateSelectionFragment, since injection casts to it.
 */
abstract class FwUpdateHiltFragment extends com.telmefen.uicommon.common_features.BaseFragment implements c_2 {
    private ContextWrapper contextWrapper;
    private volatile f_2 component;
    private boolean allowGetContext = false;
    private final Object componentLock = new Object();
    private boolean injected = false;

    FwUpdateHiltFragment(boolean isVisibilityToggled) {
        super(isVisibilityToggled);
    }

    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A second attach with a different activity fails this check, so an instance must not be
        // kept across activity recreation.
        d_2.c(wrapper == null || f_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        // Injection runs after the context wrapper exists, and only once per instance even if both
        // onAttach overloads fire.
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
        // Returns null while detached unless initContext recorded that the wrapped context may
        // still be handed out.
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
        // Cloning keeps the inflater's settings but binds it to the wrapped context, so inflated
        // views see the same component as the fragment.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    private void initContext() {
        // The wrapper is built once; later calls keep the first one.
        if (this.contextWrapper == null) {
            this.contextWrapper = f_2.b(super.getContext(), this);
            this.allowGetContext = A8.a_2.a(super.getContext());
        }

    }

    public final f_2 getComponent() {
        // Double-checked locking; the volatile field makes a component created under the lock
        // visible to other threads.
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = this.createComponentManager();
                }
            }
        }

        return this.component;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    protected void injectOnce() {
        if (!this.injected) {
            // The flag is set before injecting, so a re-entrant call cannot inject twice.
            this.injected = true;
            ((BtUpdateSelectionInjector)this.e()).inject((BtUpdateSelectionFragment) e_2.a(this));
        }
    }

    @Override
    public final Object e() {
        return this.getComponent().e();
    }

    @Override
    public @NonNull ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return D8.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }
}
