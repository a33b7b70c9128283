/*
 * Base fragment that lazily creates a Hilt fragment component manager, wraps the fragment's
 * context with it, and injects the concrete fragment once it is attached. Each onAttach overload
 * first makes sure the wrapped context exists and then calls inject. inject casts the generated
 * component to FragmentInjector and passes this fragment as a PermissionFragment, so the concrete
 * subclass must be a PermissionFragment. getContext and the layout inflater both hand out the
 * wrapped context rather than the raw one. The default view-model factory is routed through Hilt's
 * fragment factory.
 */
package app.resources;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import app.util.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base fragment providing component manager integration, context wrapping
 * and injection of {@link PermissionFragment}.
 */
public abstract class HiltBaseFragment extends Fragment implements GeneratedComponentManagerHolder {

    /**
     * Set from FragmentGetContextFix when the wrapper is first built; when true, getContext keeps
     * returning the wrapper even after the base context has gone to null.
     */
    private boolean contextInjected;
    /**
     * Lock object used only by componentManager() to create the manager exactly once.
     */
    private final Object componentLock = new Object();
    /**
     * Both onAttach overloads call inject, so this flag limits injection to the first call.
     */
    private boolean injected;
    /**
     * Volatile so the unlocked first check in componentManager() sees a fully published manager.
     */
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper componentContext;

    HiltBaseFragment() {
        contextInjected = false;
        injected = false;
    }

    /**
     * The wrapper is built only once and reused on later attaches, which is why onAttach(Activity)
     * checks that it still belongs to the same activity.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Rejects a re-attach to a different activity, because the cached wrapper would still
        // point at the old one.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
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
    public Context getContext() {
        // With no base context and the flag unset, this returns null instead of building a wrapper
        // around a null base.
        if (super.getContext() == null && !contextInjected) {
            return null;
        } else {
            ensureContext();
            return componentContext;
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a component wrapper so views inflated through it see the
        // Hilt context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory of the fragment
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking: the outer check skips the lock once the manager exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public final FragmentComponentManager componentManager() {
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
     * The flag is set before injecting, so a second attach does not inject again.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent())
                    .inject((PermissionFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
