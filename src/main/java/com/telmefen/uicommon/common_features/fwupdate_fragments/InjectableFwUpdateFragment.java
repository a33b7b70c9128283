package com.telmefen.uicommon.common_features.fwupdate_fragments;

import E8.f_2;

import G8.c_2;
import G8.d_2;
import G8.e_2;

import app.firmware.BtUpdateProgressListener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.X;

import com.telmefen.uicommon.common_features.BaseViewModelFragment;

/**
 * Injection base for the update screens. inject() casts to BtUpdateProgressFragment, so any other
 * subclass would fail at that cast.
 */
public abstract class InjectableFwUpdateFragment extends BaseViewModelFragment implements c_2 {
    private ContextWrapper contextWrapper;
    private volatile f_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private boolean parentInjectable = false;

    InjectableFwUpdateFragment(boolean isTerminalFragment) {
        super(isTerminalFragment);
    }

    /**
     * Only the first call builds the wrapper and records parentInjectable. Afterwards both stay
     * fixed.
     */
    private void injectContext() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.P(), this);
            parentInjectable = A8.a_2.a(super.P());
        }
    }

    /**
     * Checked twice, once outside and once inside the lock. The volatile field makes the created
     * instance visible to all threads, and it is created once.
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
     * M0 and N0 both lead here, and the flag keeps bindProgressFragment to one call.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            BtUpdateProgressListener injector = ((BtUpdateProgressListener) e());
            injector.bindProgressFragment((BtUpdateProgressFragment) e_2.a(this));
        }
    }
    @Override
    public void M0(Activity activity) {
        super.M0(activity);
        // Passes when nothing is cached yet or the cached wrapper's f_2.d result matches this
        // activity.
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

    @Override
    public Context P() {
        // Returns null only with no superclass context and parentInjectable false. Otherwise the
        // wrapper is returned, building it if needed.
        if (super.P() == null && !parentInjectable) {
            return null;
        }
        injectContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater Z0(Bundle savedInstanceState) {
        LayoutInflater inflater = super.Z0(savedInstanceState);
        return inflater.cloneInContext(f_2.c(inflater, this));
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
