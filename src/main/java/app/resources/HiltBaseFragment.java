package app.resources;

import app.context.ContextHelper;

import app.managers.FragmentComponentManager;

import app.viewmodel.ViewModelFactoryWrapper;

import app.util.Identities;
import app.util.ObjectProvider;
import app.util.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.X;

/**
 * Base fragment providing component manager integration, context wrapping
 * and injection of {@link PermissionFragment}.
 */
public abstract class HiltBaseFragment extends Fragment implements ObjectProvider {

    private boolean contextInjected;
    private final Object componentLock = new Object();
    private boolean injected;
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper componentContext;

    HiltBaseFragment() {
        contextInjected = false;
        injected = false;
    }

    /**
     * The wrapper is built once; contextInjected records the Hilt check made on the context that
     * existed at that moment.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.P(), this);
            contextInjected = ContextHelper.isHiltContext(super.P());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Re-attaching is allowed only to the same activity; a fragment with no wrapper yet always
        // passes.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.unwrap(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public Context P() {
        // This returns null only when the base has no context and no Hilt context was seen;
        // otherwise it always returns the wrapper.
        if (super.P() == null && !contextInjected) {
            return null;
        } else {
            ensureContext();
            return componentContext;
        }
    }

    @Override
    public LayoutInflater Z0(Bundle savedInstanceState) {
        LayoutInflater inflater = super.Z0(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createInflaterContext(inflater, this));
    }

    @Override
    public final Object getSharedComponentManager() {
        return getComponentManager().getSharedComponentManager();
    }

    @Override
    public X.c_2 l() {
        // Wraps the default factory of the fragment
        return ViewModelFactoryWrapper.wrap(this, super.l());
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking; the volatile field keeps other threads from seeing a manager
        // that is only partly constructed.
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

    protected void inject() {
        // Both onAttach overloads call this, so the flag makes injection happen once per instance.
        if (!injected) {
            injected = true;
            ((FragmentInjector) getSharedComponentManager())
                    .inject((PermissionFragment) Identities.unsafeCast(this));
        }
    }
}
