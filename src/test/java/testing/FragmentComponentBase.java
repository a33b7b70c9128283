/*
 * A Hilt fragment component for tests that is also its own builder and builder entry point. A test
 * subclass implements the screen's injector. When the screen's Hilt base asks for a component,
 * fragmentComponentBuilder, fragment and build all hand back this same object, so the base's cast
 * reaches the test's implementation.
 */
package testing;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/**
 * The fragment component of a test host: it is its own builder, so a screen's Hilt base gets back
 * this object and casts it to the injector the test implements.
 */
public abstract class FragmentComponentBase implements GeneratedComponent, FragmentComponent,
        FragmentComponentBuilder, FragmentComponentManager.FragmentComponentBuilderEntryPoint {

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        return this;
    }

    /**
     * The fragment is ignored, so every fragment built through this object shares one component.
     */
    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        return this;
    }

    @Override
    public FragmentComponent build() {
        return this;
    }

    /** The view-model factories of a screen with no Hilt view models of its own. */
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // An empty key set and a null view-model component builder, so the factory is made with no
        // Hilt view models registered.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(RuntimeEnvironment.getApplication(),
                Collections.emptySet(), null);
    }
}
