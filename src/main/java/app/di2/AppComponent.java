package app.di2;

import engine.Engine;

/**
 * Component that provides the engine.
 */
public interface AppComponent {
    /**
     * The component implements this by reading from its engine provider.
     */
    Engine provideService();
}
