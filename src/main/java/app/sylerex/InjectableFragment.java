package app.sylerex;

import A8.a_2;

import E8.f_2;

import G8.c_2;
import G8.d_2;
import G8.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.telmefen.uicommon.common_features.BaseFragment;

/**
 * Base fragment that wraps its context for dependency injection and injects
 * {@link HiddenDeviceScanFragment} when attached.
 *
 */
public abstract class InjectableFragment extends BaseFragment implements c_2 {

    /**
     * Constructs a new {@code InjectableFragment}.
     *
     * @param registerActivityLifecycleListener flag passed on to the base fragment
     */
    InjectableFragment(boolean registerActivityLifecycleListener) {
        super(registerActivityLifecycleListener);
    }

    private volatile f_2 componentManager;
    private final Object componentLock = new Object();

    public final f_2 getComponentManager() {
        // Double-checked locking creates the component manager only once; the field is volatile so
        // other threads see it fully built.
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

    private ContextWrapper contextWrapper;
    private boolean injected = false;
    private boolean contextInitialized = false;

    public Context getContext() {
        // Before attachment, null is returned instead of building a wrapper around a missing
        // context.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment reattached to a different activity would keep a wrapper around the
        // old one, so this check fails fast.
        d_2.c(contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        inject();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            // The wrapper and the context flag are set together only on the first call; later
            // calls reuse them.
            contextInitialized = a_2.a(super.getContext());
        }
    }

    protected void inject() {
        // The flag is set before injecting, so when both onAttach overloads run, injection still
        // happens only once.
        if (!injected) {
            injected = true;
            ((HiddenDeviceScanFragmentInjector) e()).inject((HiddenDeviceScanFragment) e_2.a(this));
        }
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflaterIn = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with the wrapped context, so views inflated by this fragment can
        // reach the injection components.
        return inflaterIn.cloneInContext(f_2.c(inflaterIn, this));
    }

    @Override
    public final Object e() {
        return getComponentManager().e();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return D8.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }
}
