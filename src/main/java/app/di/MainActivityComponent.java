package app.di;

import component.Injectable;

import injection.FragmentInjection;

import injectors.HasActivityInjector;

import managers.ViewInjection;

/**
 * Injection entry points for MainActivity
 */

public abstract class MainActivityComponent implements
        MainActivityInjector,
        HasActivityInjector,
        FragmentInjection.Injector,
        ViewInjection.Injector,
        Injectable {
}
