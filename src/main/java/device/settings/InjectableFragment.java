/*
 * Wires a fragment into Hilt dependency injection. On attach it wraps the fragment's context in a
 * component context and then calls the subclass's inject(). getContext and the layout inflater
 * both hand out that wrapper, and the component manager behind generatedComponent() is built
 * lazily, only once, under a lock.
 */
package device.settings;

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

import androidx.lifecycle.ViewModelProvider;

import terminal.ui.BaseFragment;

public abstract class InjectableFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper componentContext;
    private volatile FragmentComponentManager componentManager;
    private boolean hasInjectedContext = false;
    private final Object componentLock = new Object();
    private boolean injected = false;

    InjectableFragment(boolean isInjectable) {
        super(isInjectable);
    }

    private void injectIfNeeded() {
        // The wrapper is built only on the first call, so later attaches and getContext calls
        // reuse the same component context.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.componentContext;
        // The wrapper kept from an earlier attach must belong to this same activity, otherwise
        // checkState throws. This stops a retained fragment from keeping a component tied to an
        // old activity.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.injectIfNeeded();
        this.inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.injectIfNeeded();
        this.inject();
    }

    @Override
    public Context getContext() {
        // Null comes back only when the fragment has no host context and the flag set in
        // injectIfNeeded is false; otherwise the wrapper is created on demand and returned.
        if (super.getContext() == null && !this.hasInjectedContext) {
            return null;
        } else {
            this.injectIfNeeded();
            return this.componentContext;
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile field lets a manager published by one thread be
        // seen by the others, and the second check inside the lock keeps createComponentManager to
        // a single call.
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized(lock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected abstract void inject();

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflaterFromSuper = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater in the wrapped context makes views inflated by this fragment see
        // the component context.
        Context context = FragmentComponentManager.createContextWrapper(inflaterFromSuper, this);
        return inflaterFromSuper.cloneInContext(context);
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory is wrapped so that ViewModels fetched for this fragment go through
        // Hilt's factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
