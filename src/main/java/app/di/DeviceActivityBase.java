package app.di;

import component.Injectable;

import injectors.HasServiceInjector;

import managers.ActivityInjection;
import managers.ReceiverInjection;

/**
 * An aggregate marker type that combines these injector interfaces into one base.
 */
public abstract class DeviceActivityBase implements
        HasServiceInjector,
        ActivityInjection.Injector,
        Injectable,
        ReceiverInjection.Host {
}
