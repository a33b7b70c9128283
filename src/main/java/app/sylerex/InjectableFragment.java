/*
 * Hilt plumbing for the fragment: lazily creates a FragmentComponentManager, wraps the fragment's
 * context and layout inflater in component-aware context wrappers, and injects dependencies once
 * on attach. Both onAttach overloads ensure the wrapper exists and then call inject. inject casts
 * the generated component to HiddenDeviceScanFragmentInjector and this to
 * HiddenDeviceScanFragment, so the cast only succeeds for that subclass. ViewModels are created
 * through Hilt's fragment factory, which wraps the default one.
 */
package app.sylerex;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.AddressKeyFormBinding;

import com.telmefen.uicommon.common_features.BaseFragment;

import viewmodel.HiddenScanViewModel;

/**
 * Base fragment that wraps its context for dependency injection and injects
 * {@link HiddenDeviceScanFragment} when attached.
 *
 */
public abstract class InjectableFragment extends BaseFragment<HiddenScanViewModel, AddressKeyFormBinding> implements GeneratedComponentManager<Object> {

    /**
     * Constructs a new {@code InjectableFragment}.
     *
     * @param registerActivityLifecycleListener flag passed on to the base fragment
     */
    InjectableFragment(boolean registerActivityLifecycleListener) {
        super(registerActivityLifecycleListener);
    }

    /**
     * volatile plus componentLock give double-checked locking in getComponentManager, so the
     * manager is created only once even with concurrent callers.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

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

    private ContextWrapper contextWrapper;
    private boolean injected = false;
    private boolean contextInitialized = false;

    public Context getContext() {
        // Before attachment, unless the library flag read in ensureContextWrapper is set, null is
        // returned as for a plain fragment; otherwise the wrapped context is returned, built on
        // first use.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects attaching to a different activity than the one the existing wrapper was built
        // for.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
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
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // This flag decides whether getContext keeps returning the wrapper once the base
            // context becomes null.
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        // The flag limits injection to once, since AndroidX can call both onAttach overloads for a
        // single attach.
        if (!injected) {
            injected = true;
            ((HiddenDeviceScanFragmentInjector) generatedComponent()).inject((HiddenDeviceScanFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflaterIn = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get a context wrapper tied to its component, by way of a
        // cloned inflater.
        return inflaterIn.cloneInContext(FragmentComponentManager.createContextWrapper(inflaterIn, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
