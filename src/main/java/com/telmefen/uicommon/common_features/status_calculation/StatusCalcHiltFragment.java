package com.telmefen.uicommon.common_features.status_calculation;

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

import app.status.StatusCalcCallback;

import com.telmefen.uicommon.common_features.BaseFragment;

/**
 * Base fragment that wires dependency injection for the status calculation screen; the concrete
 * subclass must be StatusCalcFragment, since injection casts to it.
 */
public abstract class StatusCalcHiltFragment extends BaseFragment implements c_2 {
    private ContextWrapper contextWrapper;
    private volatile f_2 component;
    private boolean allowGetContext = false;
    private final Object componentLock = new Object();
    private boolean injected = false;

    StatusCalcHiltFragment(boolean isVisibilityToggled) {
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
        this.injectOnce();
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.initContext();
        // Injection needs the context wrapper first, and runs only once per instance.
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
        // Cloning binds inflated views to the wrapped context used for injection.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    private void initContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = f_2.b(super.getContext(), this);
            this.allowGetContext = A8.a_2.a(super.getContext());
        }

    }

    public final f_2 getComponent() {
        // Double-checked locking; the volatile field publishes the component safely to other
        // threads.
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
            // The flag is set before the callback, so a re-entrant call cannot run it twice.
            this.injected = true;
            ((StatusCalcCallback)this.e()).onCalculated((StatusCalcFragment) e_2.a(this));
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
