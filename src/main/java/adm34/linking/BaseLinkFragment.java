/*
 * Base for the device linking fragment that wires it into Hilt by hand. It hands out a context and
 * layout inflater wrapped by FragmentComponentManager, builds that manager lazily on first use,
 * and injects the fragment's dependencies once from onAttach. The manager's component is cast to
 * LinkFragmentInjector and the fragment itself to DeviceLinkFragment, so injection fails for a
 * subclass of any other type. The context wrapper is created on the first attach or getContext
 * call and reused afterwards.
 */
package adm34.linking;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.ui.binding.AddressFormBinding;

import com.telmefen.uicommon.common_features.EmptyNeoVM;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.telmefen.uicommon.common_features.BaseFragment;

public abstract class BaseLinkFragment extends BaseFragment<EmptyNeoVM, AddressFormBinding>
        implements GeneratedComponentManager<Object>
{
    /**
     * Created once from the base fragment context and reused; a second attach to a different
     * activity is rejected in onAttach(Activity).
     */
    private ContextWrapper contextWrapper;
    /**
     * When true, getContext returns the wrapper even while the base fragment has no context.
     */
    private boolean fallbackContextEnabled = false;

    /**
     * Volatile so the unlocked null check in getComponentManager sees a fully published manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

    /**
     * Guards inject so that, if both onAttach overloads run, the fragment is injected only once.
     */
    private boolean injected = false;

    BaseLinkFragment(boolean inflateViewOnCreate)
    {
        super(inflateViewOnCreate);
    }

    private void ensureContextWrapper()
    {
        if(contextWrapper == null)
        {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            fallbackContextEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Lazily creates the component manager with double-checked locking.
    public final FragmentComponentManager getComponentManager()
    {
        if(componentManager == null)
        {
            synchronized (componentLock)
            {
                if(componentManager == null)
                {
                    // Checked again under the lock because another thread may have created the
                    // manager between the first check and taking the lock.
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected FragmentComponentManager createComponentManager()
    {
        return new FragmentComponentManager(this);
    }

    /** Injects the fragment's dependencies once. */
    protected void inject()
    {
        if(!injected)
        {
            // Set before injecting, so a reentrant call during injection returns at once.
            injected = true;
            ((LinkFragmentInjector) generatedComponent())
                    .inject((DeviceLinkFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Activity activity)
    {
        super.onAttach(activity);

        // A non-null wrapper means the fragment was attached before; attaching again is allowed
        // only when the wrapper still resolves to the same activity.
        Preconditions.checkState(contextWrapper == null ||
                        FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public Context getContext()
    {
        // Null only when the fragment is detached and the fallback flag is off; otherwise the
        // wrapper is created on demand and returned in place of the base context.
        if( super.getContext() == null && !fallbackContextEnabled)
            return null;
        else
        {
            ensureContextWrapper();
            return contextWrapper;
        }
    }

    /** Returns a clone of the inflater that uses the component manager's inflater context. */
    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState)
    {
        LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
        LayoutInflater cloned = original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
        return cloned;
    }

    @Override
    public final Object generatedComponent()
    {
        return getComponentManager().generatedComponent();
    }


    /** Wraps the default view model factory so that view models can be injected. */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
