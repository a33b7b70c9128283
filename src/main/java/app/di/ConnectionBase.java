package app.di;

import application.ApplicationInjection;

import component.Injectable;

import managers.ReceiverInjection;

/**
 * An aggregate of the application and receiver injector interfaces.
 */
public abstract class ConnectionBase implements
        ApplicationInjector,
        ApplicationInjection.Injector,
        ReceiverInjection.Injector,
        Injectable {
}
