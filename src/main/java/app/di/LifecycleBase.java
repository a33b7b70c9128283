/*
 * Abstract view-model component type that also serves as the entry point for the view-model
 * factories.
 */
package app.di;

import dagger.hilt.android.components.ViewModelComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import dagger.hilt.internal.GeneratedComponent;

public abstract class LifecycleBase implements
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        ViewModelComponent,
        GeneratedComponent {
}
