/*
 * Wires the application's object graph in the shape of a generated Dagger component. A Builder
 * receives an AppModule, and build hands it to ComponentImpl. ComponentImpl creates one provider
 * per AppModule factory and combines them into the Engine provider. provideService returns the
 * Engine taken from that combined provider.
 */
package app.di2;

import H8.d_2;

import appmodule.AppModule;
import appmodule.AppModule_ProvidePrimaryFactory;
import appmodule.AppModule_ProvideQuaternaryFactory;
import appmodule.AppModule_ProvideQuinaryFactory;
import appmodule.AppModule_ProvideSecondaryFactory;
import appmodule.AppModule_ProvideSenaryFactory;
import appmodule.AppModule_ProvideSettingsFactory;
import appmodule.AppModule_ProvideTertiaryFactory;

import engine.Engine;
import engine.Engine_Factory;

public abstract class DaggerAppComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public Builder setAppModule(AppModule module) {
            this.appModule = (AppModule) H8.c_2.b(module);
            return this;
        }

        public AppComponent build() {
            // build passes the stored module together with AppModule.class to H8.c_2.a before the
            // component is constructed, so setAppModule is called first.
            H8.c_2.a(appModule, AppModule.class);
            return new ComponentImpl(appModule);
        }
    }

    private static final class ComponentImpl implements AppComponent {
        private final ComponentImpl component = this;

        private d_2 primaryProvider;
        private d_2 secondaryProvider;
        private d_2 tertiaryProvider;
        private d_2 quaternaryProvider;
        private d_2 quinaryProvider;
        private d_2 senaryProvider;
        private d_2 settings;
        private d_2 engineProvider;

        /**
         * All providers are created in the constructor, so provideService works as soon as build
         * returns.
         */
        private ComponentImpl(AppModule appModule) {
            initialize(appModule);
        }

        private void initialize(AppModule appModule) {
            primaryProvider = AppModule_ProvidePrimaryFactory.create(appModule);
            secondaryProvider = AppModule_ProvideSecondaryFactory.create(appModule);
            tertiaryProvider = AppModule_ProvideTertiaryFactory.create(appModule);
            quaternaryProvider = AppModule_ProvideQuaternaryFactory.create(appModule);
            quinaryProvider = AppModule_ProvideQuinaryFactory.create(appModule);
            senaryProvider = AppModule_ProvideSenaryFactory.create(appModule);
            // The settings field and this local refer to the same factory object. The cast gives
            // Engine_Factory.create the concrete factory type as its seventh argument.
            AppModule_ProvideSettingsFactory settingsFactory =
                    (AppModule_ProvideSettingsFactory) (settings = AppModule_ProvideSettingsFactory.create(appModule));
            // The six d_2 providers must stay in the parameter order of Engine_Factory.create.
            // They share one type, so swapping two of them would still compile.
            engineProvider = H8.a_2.b(Engine_Factory.create(
                    primaryProvider,
                    secondaryProvider,
                    tertiaryProvider,
                    quaternaryProvider,
                    quinaryProvider,
                    senaryProvider,
                    settingsFactory
            ));
        }

        @Override
        public Engine provideService() {
            // The cast relies on engineProvider wrapping the Engine_Factory created in initialize.
            return (Engine) engineProvider.get();
        }
    }
}
