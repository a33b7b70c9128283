package testing;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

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

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        return this;
    }

    @Override
    public FragmentComponent build() {
        return this;
    }
}
