package com.telmefen.uicommon.common_features;

import E8.f_2;

import G8.c_2;
import G8.d_2;
import G8.e_2;

import terminal.ui.ConnectionErrorInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.X;

/**
 * Base for fragments that receive injection from the component. inject() casts to
 * ConnectionErrorFragment, so only that subclass may extend this.
 */
public abstract class InjectableFragment extends BaseViewModelFragment implements c_2 {
    private ContextWrapper contextWrapper;
    private volatile f_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private boolean parentInjectable = false;

    InjectableFragment(boolean isTerminalFragment) {
        super(isTerminalFragment);
    }

    /**
     * Double-checked locking. The volatile field lets other threads see the finished instance, and
     * the lock ensures createComponentManager runs once.
     */
    public final f_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /**
     * Both M0 and N0 call this. The flag keeps injection to a single run per instance.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ConnectionErrorInjector) e()).inject((ConnectionErrorFragment) e_2.a(this));
        }
    }

    @Override
    public void M0(Activity activity) {
        super.M0(activity);
        // The condition holds only while no wrapper exists yet or the cached wrapper's f_2.d
        // result is this same activity.
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        injectContext();
        inject();
    }

    @Override
    public void N0(Context context) {
        super.N0(context);
        injectContext();
        inject();
    }

    /**
     * The wrapper and parentInjectable are computed once from the first context seen. Later calls
     * reuse them.
     */
    private void injectContext() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.P(), this);
            parentInjectable = A8.a_2.a(super.P());
        }
    }

    @Override
    public Context P() {
        // Null is returned only when the superclass has no context and parentInjectable is false.
        // Otherwise the cached wrapper is returned.
        if (super.P() == null && !parentInjectable) {
            return null;
        }
        injectContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater Z0(Bundle savedInstanceState) {
        LayoutInflater inflater = super.Z0(savedInstanceState);
        return inflater
                .cloneInContext(f_2.c(inflater, this));
    }

    @Override
    public final Object e() {
        return getComponentManager().e();
    }

    @Override
    public X.c_2 l() {
        return D8.a_2.b(this, super.l());
    }
}
