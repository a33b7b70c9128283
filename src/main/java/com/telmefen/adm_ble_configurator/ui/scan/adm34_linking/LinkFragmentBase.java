package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import G8.c_2;
import G8.d_2;
import G8.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.X;

import com.telmefen.uicommon.common_features.BaseViewModelFragment;

import adm34.linking.LinkProcessInjector;

import managers.FragmentComponentManager;

/**
 * Base for the linking fragments. It wraps the context and injects the fragment on either attach
 * path.
 */
public abstract class LinkFragmentBase extends BaseViewModelFragment implements c_2 {

    private ContextWrapper componentContext;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock;
    private boolean contextInjected;
    private boolean injected;

    LinkFragmentBase(boolean blurVisible) {
        super(blurVisible);
        componentLock = new Object();
        injected = false;
        contextInjected = false;
    }

    /**
     * The wrapper is built once; later calls reuse it.
     */
    private void attachComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.P(), this);
            contextInjected = A8.a_2.a(super.P());
        }
    }

    @Override
    public void M0(Activity activity) {
        super.M0(activity);
        // Fails when the fragment is attached again to a different activity, which happens if it
        // is retained.
        d_2.c(componentContext == null || FragmentComponentManager.d(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        attachComponentContext();
        injectFragment();
    }

    @Override
    public void N0(Context context) {
        super.N0(context);
        attachComponentContext();
        injectFragment();
    }

    @Override
    public Context P() {
        // Returns null only before attach, while there is no base context and contextInjected is
        // false.
        if (super.P() == null && !contextInjected)
            return null;

        attachComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater Z0(Bundle bundle) {
        LayoutInflater inflater = super.Z0(bundle);
        return inflater.cloneInContext(FragmentComponentManager.c(inflater, this));
    }

    @Override
    public X.c_2 l() {
        return D8.a_2.b(this, super.l());
    }

    @Override
    public final Object e() {
        return getComponentManager().e();
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built manager, and
     * the lock stops two from being created.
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
     * Both attach callbacks call this. The flag limits injection to once, and it is set before
     * injecting, so a nested call returns early.
     */
    protected void injectFragment() {
        if (injected)
            return;
        injected = true;
        ((LinkProcessInjector) e()).injectLinkProcess((LinkProcessFragment) e_2.a(this));
    }
}
