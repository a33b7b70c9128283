/*
 * Base fragment wired into Hilt. On attach it wraps the host context in a component-aware wrapper
 * and injects the fragment once, through the FragmentInjector obtained from its generated
 * component. getContext and the layout inflater hand out wrapped contexts, so views and lookups
 * see this fragment's component. The component manager is created lazily and shared across threads
 * with double-checked locking. The default ViewModel factory is routed through Hilt's fragment
 * factory.
 */
package app.ui.fragments;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

abstract class InjectableFragment
        extends Fragment
        implements GeneratedComponentManager<Object> {

    private ContextWrapper contextWrapper;
    /**
     * Set from Hilt's getContext-fix flag; decides whether getContext still returns the wrapper
     * once the fragment has no host context.
     */
    private boolean contextReady = false;

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A repeated onAttach passes only with the same activity the existing wrapper was built
        // around; a different activity fails this state check.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        // initContext does nothing once a wrapper exists, so re-attaching keeps the first wrapper.
        initContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectIfNeeded();
    }

    @Override
    public Context getContext() {
        // Without a host context, the wrapper is only handed out when contextReady is set.
        if (super.getContext() == null && !contextReady) {
            return null;
        } else {
            initContext();
            return contextWrapper;
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned around a wrapper so views it inflates get a context tied to this
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Lazily created with double-checked locking.
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Returns the component manager for this fragment.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from creating two managers.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Guards injection per instance; it is only touched from the attach callbacks.
     */
    private boolean injected = false;

    protected void injectIfNeeded() {
        if (!injected) {
            // Set before injection runs, so a failing inject is not retried on a later attach. The
            // cast below means this path handles only ConnectFragment; any other subclass would
            // throw ClassCastException here.
            injected = true;
            ((FragmentInjector) generatedComponent()).inject((ConnectFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
