package app.di;

import component.Injectable;

import injection.ServiceInjection;

import injectors.HasBroadcastInjector;

/**
 * An aggregate of the broadcast and service injector interfaces.
 */
public abstract class LifecycleBase implements
        HasBroadcastInjector,
        ServiceInjection.Injector,
        Injectable {
}
