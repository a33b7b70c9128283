package app.ui.fragments;

import A8.a_2;

import G8.c_2;
import G8.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.i_2;
import androidx.lifecycle.X;

abstract class InjectableFragment
        extends i_2
        implements c_2 {

    private ContextWrapper contextWrapper;
    private boolean contextReady = false;

    /**
     * Created once; later calls keep the first wrapper and readiness flag.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = E8.f_2.b(super.P(), this);
            contextReady = a_2.a(super.P());
        }
    }

    @Override
    public void M0(Activity activity) {
        super.M0(activity);
        ContextWrapper wrapper = contextWrapper;
        d_2.c(
                wrapper == null || E8.f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initContext();
        // Both attach overloads reach here; the injected flag turns the second call into a no-op.
        injectIfNeeded();
    }

    @Override
    public void N0(Context context) {
        super.N0(context);
        initContext();
        injectIfNeeded();
    }

    @Override
    public Context P() {
        // Without a host context, the wrapper is only handed out when contextReady is set.
        if (super.P() == null && !contextReady) {
            return null;
        } else {
            initContext();
            return contextWrapper;
        }
    }

    @Override
    public LayoutInflater Z0(Bundle savedInstanceState) {
        LayoutInflater inflater = super.Z0(savedInstanceState);
        // Hands back a clone of the host inflater bound to another context, not the inflater
        // itself.
        return inflater.cloneInContext(E8.f_2.c(inflater, this));
    }

    @Override
    public final Object e() {
        return getComponentManager().e();
    }

    @Override
    public X.c_2 l() {
        return D8.a_2.b(this, super.l());
    }

    // Lazily created with double-checked locking.
    private volatile E8.f_2 componentManager;

    private final Object componentLock = new Object();

    /**
     * Returns the component manager for this fragment.
     */
    public final E8.f_2 getComponentManager() {
        // The unlocked read skips the lock once the manager exists; the second check stops two
        // threads both creating one.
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
     * Creates the component manager.
     */
    protected E8.f_2 createComponentManager() {
        return new E8.f_2(this);
    }

    private boolean injected = false;

    protected void injectIfNeeded() {
        if (!injected) {
            // Set before injecting so a reentrant call cannot inject a second time.
            injected = true;
            ((FragmentInjector) e()).inject((ConnectFragment) G8.e_2.a(this));
        }
    }
}
