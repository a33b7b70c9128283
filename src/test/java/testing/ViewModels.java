/*
 * A Hilt view-model component for tests that is also its own builder and the entry point the Hilt
 * view-model factory reads its map from. factories wraps one provider, keyed by the view model's
 * class name, into Hilt's internal factory set. A screen asking for that view-model type then gets
 * whatever the provider returns.
 */
package testing;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import org.robolectric.RuntimeEnvironment;

/** The view-model component of a test host: the screen's one Hilt view model comes from the provider. */
public final class ViewModels implements GeneratedComponent, ViewModelComponent, ViewModelComponentBuilder,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    private final Map<String, Provider<ViewModel>> models;

    private ViewModels(Map<String, Provider<ViewModel>> models) {
        this.models = models;
    }

    /** The view-model factories of a screen whose view model of the type the provider makes. */
    public static DefaultViewModelFactories.InternalFactoryFactory factories(Class<? extends ViewModel> type,
            Provider<ViewModel> provider) {
        // The same class name is the single key both in the key set and in the provider map.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(RuntimeEnvironment.getApplication(),
                Collections.singleton(type.getName()), new ViewModels(Collections.singletonMap(type.getName(), provider)));
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        return this;
    }

    @Override
    public ViewModelComponent build() {
        return this;
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // The single-entry map built in factories.
        return models;
    }
}
