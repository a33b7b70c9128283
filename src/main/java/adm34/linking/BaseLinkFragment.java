package adm34.linking;

import app.di.ComponentProvider;

import app.di.FragmentContexts;

import app.di.Preconditions;

import app.di.flags.ContextFlags;

import app.di.lifecycle.ViewModelFactories;

import app.di.managers.ComponentManager;

import app.ui.binding.AddressFormBinding;

import app.viewmodel.LinkViewModel;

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

public abstract class BaseLinkFragment extends BaseFragment<AddressFormBinding, LinkViewModel>
        implements ComponentProvider
{
    private ContextWrapper contextWrapper;
    /**
     * True when the host context allows getContext to return the wrapper after detach.
     */
    private boolean fallbackContextEnabled = false;

    private volatile ComponentManager componentManager;
    private final Object componentLock = new Object();

    private boolean injected = false;

    BaseLinkFragment(boolean inflateViewOnCreate)
    {
        super(inflateViewOnCreate);
    }

    private void ensureContextWrapper()
    {
        if(contextWrapper == null)
        {
            // Created only once, so a later attach keeps the first wrapper; the onAttach(Activity)
            // check rejects a different activity.
            contextWrapper = ComponentManager.createContextWrapper(super.getContext(), this);
            fallbackContextEnabled = ContextFlags.isFallback(super.getContext());
        }
    }

    // Lazily creates the component manager with double-checked locking.
    public final ComponentManager getComponentManager()
    {
        // Volatile field plus second check inside the lock ensures only one manager is created
        // even with concurrent first calls.
        if(componentManager == null)
        {
            synchronized (componentLock)
            {
                if(componentManager == null)
                {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected ComponentManager createComponentManager()
    {
        return new ComponentManager(this);
    }

    /** Injects the fragment's dependencies once. */
    protected void inject()
    {
        if(!injected)
        {
            // Set before injecting so reentrant attach calls do not inject twice.
            injected = true;
            ((LinkFragmentInjector) component())
                    .inject((DeviceLinkFragment) FragmentContexts.unwrap(this));
        }
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Activity activity)
    {
        super.onAttach(activity);

        Preconditions.checkState(contextWrapper == null ||
                        ComponentManager.activityOf(contextWrapper) == activity,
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
        // Returns null when detached unless the fallback flag was set at wrapper creation.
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
        LayoutInflater cloned = original.cloneInContext(ComponentManager.cloneInflater(original, this));
        return cloned;
    }

    @Override
    public final Object component()
    {
        return getComponentManager().component();
    }


    /** Wraps the default view model factory so that view models can be injected. */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        return ViewModelFactories._create(this, super.getDefaultViewModelProviderFactory());
    }
}
