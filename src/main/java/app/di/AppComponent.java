package app.di;

import adm34.linking.Adm34LinkViewModel;
import adm34.linking.LinkFragmentFieldInjector;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.archive.ArchiveReader;
import app.archive.ArchiveRegistry;
import app.archive.ArchiveRegistryImpl;
import app.archive.DataCache;
import app.bluetooth.BluetoothClassicConnection;
import app.bluetooth.DeviceStartCommand;
import app.bluetooth.RepositoryProvider;
import app.brirevio.CatchViewModel;
import app.connection.ConnectionController;
import app.connection.ConnectionPresenter;
import app.connection2.DeviceConnectionManager;
import app.device2.BeaconConfiguration;
import app.device2.DeviceController;
import app.device2.DeviceGateway;
import app.firmware.FirmwareInfoViewModel;
import app.firmware.FirmwareProcessViewModel;
import app.fwupdate.FwCheckPresenter;
import app.fwupdate.FwCheckSource;
import app.fwupdate.FwUpdateChecker;
import app.fwupdate.WorkManagerFwUpdateChecker;
import app.fwupdate2.DfuUpdateProcessor;
import app.fwupdate2.FwUpdateProcessor;
import app.fwupdate2.UpdateProcessor;
import app.network.AuthenticationHandler;
import app.network.NetworkConnection;
import app.report.ReportWriter;
import app.report.SpreadsheetReportWriter;
import app.requirements.Dispatcher;
import app.resources.FragmentInjectorHelper;
import app.resources.PermissionFragment;
import app.status.StatusViewModel;
import app.support.SupportViewModel;
import app.table.DevicePoller;
import app.table.ValueObserver;
import app.transport.CommandProcessor;
import app.transport.ObservableSource;
import app.transport.ObservableSourceImpl;
import app.transport.QueueCommandProcessor;
import app.ui.fragments.ConnectFragment;
import app.ui.fragments.ConnectFragmentFields;
import app.ui.fragments.ConnectedDeviceFragmentFields;
import app.ui.fragments.ConnectionWaitFragmentFields;

import ble.broadcast.BleBroadcaster;
import ble.broadcast.BroadcastCommandProcessor;
import ble.connection.Connection;
import ble.connection.ConnectionRouter;
import ble.connection.MessageChannel;
import ble.gatt.BleConnection;
import ble.gatt.ConnectionChannel;
import ble.gatt.ConnectionFactory;
import ble.gatt.ConnectionInjector;
import ble.gatt.DeviceConnection;
import ble.gatt.LocalConnectionManager;

import broadcasting.Broadcaster;

import credentials.DeviceCredentialStorage;

import prefs.AddressPrefProcessor;

import capability.DeviceCapabilities;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.NeoApplication;
import com.telmefen.adm_ble_configurator.ui.connection.ConnectedDeviceFragment;
import com.telmefen.adm_ble_configurator.ui.connection.ConnectionWaitFragment;
import com.telmefen.adm_ble_configurator.ui.scan.ScanFragment;
import com.telmefen.adm_ble_configurator.ui.scan.ScanViewModel;
import com.telmefen.adm_ble_configurator.ui.scan.adm34_linking.LinkProcessFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm30.auto_catch.TableBrireVioFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm30.fragments.TableRootFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm31_35.A35BeaconModeFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm31_35.ArchiveSettingsFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.BeaconModeFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.BeaconModeFragmentInjector;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.MixedModeFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.MixedModeFragmentInjector;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.RelayModeFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.RelayModeFragmentInjector;
import com.telmefen.uicommon.common_features.ConnectionErrorFragment;
import com.telmefen.uicommon.common_features.app_settings.AppSettingsFragment;
import com.telmefen.uicommon.common_features.fwupdate_fragments.BtUpdateProgressFragment;
import com.telmefen.uicommon.common_features.fwupdate_fragments.BtUpdateSelectionFragment;
import com.telmefen.uicommon.common_features.status_calculation.StatusCalcFragment;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import device.control.ConfigUnitManager;
import device.settings.SensorFragmentFieldSetter;
import device.control.UnitFactory;
import device.control.UnitManager;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import parser.PacketParser;

import permissions.PermissionChecker;

import scanner.BluetoothDeviceScanner;
import scanner.DeviceScanner;

import table.viewmodel.TableViewModel;

import terminal.ui.ConnectionErrorBinder;
// PENDING import terminal.ui.DefaultTerminalViewModel;
import terminal.ui.NoOpTerminalViewModel;

import ui.adm30.Adm30SettingsFragment;
import ui.adm32.Adm32SettingsFragment;
import ui.relay.RelaySettingsBinder;

import update.UpdateChecker;

/**
 * The application's component, written out in full (no annotation processing here). Lines marked
 * "PENDING" name classes that are not in the build yet; they come back as those classes join it.
 */
public abstract class AppComponent {

    /**
     * Returns a new builder on each call; builders share nothing, so each build below yields its
     * own independent graph.
     */
    public static Builder builder() {
        return new Builder();
    }


    /**
     * Collects the one required module. setAppModule must be called before build, or build throws.
     */
    public static final class Builder {
        /**
         * Stays null until setAppModule stores a non-null module; build checks it.
         */
        private ApplicationContextModule appModule;

        private Builder() {
        }

        public Builder setAppModule(ApplicationContextModule module) {
            // A null module fails here with NullPointerException, so the builder never holds a
            // null module from this path; a second call replaces the first module.
            this.appModule = (ApplicationContextModule) Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Each call creates a fresh AppComponentImpl, so two builds give two BLE connection
         * managers, two routers and two of every other application singleton. Callers see the
         * component only through ConnectionBase.
         */
        public ConnectionBase build() {
            // Throws IllegalStateException naming ApplicationContextModule when setAppModule was
            // never called, so no component exists without a source of Application and Context.
            Preconditions.checkBuilderRequirement(this.appModule, ApplicationContextModule.class);
            return new AppComponentImpl(this.appModule);
        }
    }


    /**
     * Application-level component. Each binding is a ServiceProvider with a numeric id; most are
     * wrapped in DoubleCheck, so the first get() builds the object and later calls return that
     * same instance for this component's life. Fields ending in Factory hold the raw provider,
     * which builds anew on each get(); fields ending in Provider hold the cached wrapper that
     * consumers read.
     */
    private static final class AppComponentImpl extends ConnectionBase {
        /**
         * Raw provider for id 2 (DeviceConnection); consumers read only the cached wrapper below.
         */
        Provider bleConnectionManagerFactory;
        /**
         * Cached id 2: the BLE connection handed to MainActivity, the hidden-scan fragment, the
         * link and scan view models, the DFU processor, and, outside preview, to settings
         * fragments.
         */
        Provider bleConnectionManagerProvider;
        Provider localConnectionManagerFactory;
        Provider localConnectionManagerProvider;
        Provider defaultDeviceCommandsFactory;
        Provider defaultDeviceCommandsProvider;
        Provider bluetoothStatusObserverFactory;
        Provider bluetoothStatusObserverProvider;
        /**
         * Cached id 19 is an event stream over the router; it is a separate object from the status
         * stream of id 10, though both wrap the same router.
         */
        Provider eventChannelFactory;
        Provider eventChannelProvider;
        Provider primaryProtocolHandlerFactory;
        Provider primaryProtocolHandlerProvider;
        Provider bluetoothDeviceSessionFactory;
        Provider bluetoothDeviceSessionProvider;
        Provider localDeviceSessionFactory;
        Provider localDeviceSessionProvider;
        Provider secondaryProtocolHandlerFactory;
        Provider secondaryProtocolHandlerProvider;
        Provider extendedDeviceSessionFactory;
        Provider extendedDeviceSessionProvider;
        Provider scannedDeviceInfoSourceFactory;
        Provider scannedDeviceInfoSourceProvider;
        Provider channelDeviceInfoSourceFactory;
        Provider channelDeviceInfoSourceProvider;
        Provider settingsStoreFactory;
        Provider settingsStoreProvider;
        Provider deviceConfigStoreFactory;
        Provider deviceConfigStoreProvider;
        /**
         * Cached id 0: one UpdateChecker that other bindings also cast to PermissionChecker and
         * DeviceCapabilities, so its class must implement each of them or those casts throw
         * ClassCastException.
         */
        Provider appSettingsProvider;
        Provider deviceRegistryFactory;
        Provider sessionLogFactory;
        Provider deviceRegistryProvider;
        Provider sessionLogProvider;
        Provider updateCheckerFactory;
        /**
         * Cached id 4: the system BluetoothAdapter, shared by the GATT client, the Classic
         * transport, the scanner and the broadcaster.
         */
        Provider bluetoothAdapterProvider;
        Provider updateCheckerProvider;
        Provider bleGattClientFactory;
        /**
         * Cached id 29 has no separate raw-provider field; every TableViewModel receives this one
         * ValueObserver.
         */
        Provider tableStoreProvider;
        Provider bleGattClientProvider;
        Provider packetCodecFactory;
        Provider packetCodecProvider;
        Provider localTransportFactory;
        Provider localTransportProvider;
        Provider bluetoothTransportFactory;
        Provider bluetoothTransportProvider;
        Provider transportHubFactory;
        /**
         * Cached id 6, the ConnectionRouter: the command queue, the status stream and the event
         * stream are all built over this one router.
         */
        Provider transportHubProvider;
        Provider commandChannelFactory;
        Provider commandChannelProvider;
        Provider statusChannelFactory;
        Provider statusChannelProvider;
        Provider bleDeviceCommandsFactory;
        Provider bleDeviceCommandsProvider;
        Provider deviceScannerFactory;
        Provider deviceScannerProvider;
        Provider bluetoothStatusFactory;
        Provider bluetoothStatusProvider;
        /**
         * Alias of this, passed to each provider so that get() reads this same component's fields
         * at request time.
         */
        private final AppComponentImpl componentImpl = this;
        /**
         * Source of the Application and Context for every binding that needs either.
         */
        private final ApplicationContextModule appModule;

        /**
         * Stores the module, then creates every provider. No get() runs during construction, so no
         * device or transport object exists yet; each is built lazily on first request.
         */
        AppComponentImpl(ApplicationContextModule module) {
            this.appModule = module;
            // Once all three init methods return, every provider field is non-null. Providers read
            // each other's fields only inside get(), so the order of assignments matters only in
            // that all must be done before the first get().
            initBindingsA(module);
            initBindingsB(module);
            initBindingsC(module);
        }

        /**
         * Static accessor the providers use to reach a given component's module.
         */
        static ApplicationContextModule getAppModule(AppComponentImpl impl) {
            return impl.appModule;
        }

        /**
         * Member-injection hook for id 3: passes a freshly created GATT client through
         * injectBluetoothAdapter and returns the same object.
         */
        static ble.gatt.BleGattClient injectBluetooth(AppComponentImpl impl, ble.gatt.BleGattClient bleGattClient) {
            return impl.injectBluetoothAdapter(bleGattClient);
        }

        /**
         * Creates ids 0, 1 and 3 to 13, plus only the raw provider of id 2; the cached wrapper of
         * id 2 is created first thing in initBindingsB.
         */
        private void initBindingsA(ApplicationContextModule module) {
            // Ids 0, 4 and 29 keep no raw-provider field; only the cached wrapper is stored.
            this.appSettingsProvider = DoubleCheck.provider(new ServiceProvider(this.componentImpl, 0));
            this.sessionLogFactory = new ServiceProvider(this.componentImpl, 1);
            this.sessionLogProvider = DoubleCheck.provider(this.sessionLogFactory);
            this.bluetoothAdapterProvider = DoubleCheck.provider(new ServiceProvider(this.componentImpl, 4));
            this.bleGattClientFactory = new ServiceProvider(this.componentImpl, 3);
            this.bleGattClientProvider = DoubleCheck.provider(this.bleGattClientFactory);
            this.packetCodecFactory = new ServiceProvider(this.componentImpl, 8);
            this.packetCodecProvider = DoubleCheck.provider(this.packetCodecFactory);
            this.localTransportFactory = new ServiceProvider(this.componentImpl, 7);
            this.localTransportProvider = DoubleCheck.provider(this.localTransportFactory);
            this.bluetoothTransportFactory = new ServiceProvider(this.componentImpl, 9);
            this.bluetoothTransportProvider = DoubleCheck.provider(this.bluetoothTransportFactory);
            this.transportHubFactory = new ServiceProvider(this.componentImpl, 6);
            this.transportHubProvider = DoubleCheck.provider(this.transportHubFactory);
            this.commandChannelFactory = new ServiceProvider(this.componentImpl, 5);
            this.commandChannelProvider = DoubleCheck.provider(this.commandChannelFactory);
            this.statusChannelFactory = new ServiceProvider(this.componentImpl, 10);
            this.statusChannelProvider = DoubleCheck.provider(this.statusChannelFactory);
            this.bleDeviceCommandsFactory = new ServiceProvider(this.componentImpl, 11);
            this.bleDeviceCommandsProvider = DoubleCheck.provider(this.bleDeviceCommandsFactory);
            this.deviceScannerFactory = new ServiceProvider(this.componentImpl, 12);
            this.deviceScannerProvider = DoubleCheck.provider(this.deviceScannerFactory);
            this.bluetoothStatusFactory = new ServiceProvider(this.componentImpl, 13);
            this.bluetoothStatusProvider = DoubleCheck.provider(this.bluetoothStatusFactory);
            // Reading bleConnectionManagerProvider before initBindingsB runs would find null; only
            // the raw provider exists at this point.
            this.bleConnectionManagerFactory = new ServiceProvider(this.componentImpl, 2);
        }

        /**
         * Creates the cached wrapper for id 2, then ids 14 to 24 and 26.
         */
        private void initBindingsB(ApplicationContextModule module) {
            this.bleConnectionManagerProvider = DoubleCheck.provider(this.bleConnectionManagerFactory);
            this.localConnectionManagerFactory = new ServiceProvider(this.componentImpl, 14);
            this.localConnectionManagerProvider = DoubleCheck.provider(this.localConnectionManagerFactory);
            this.defaultDeviceCommandsFactory = new ServiceProvider(this.componentImpl, 15);
            this.defaultDeviceCommandsProvider = DoubleCheck.provider(this.defaultDeviceCommandsFactory);
            this.bluetoothStatusObserverFactory = new ServiceProvider(this.componentImpl, 16);
            this.bluetoothStatusObserverProvider = DoubleCheck.provider(this.bluetoothStatusObserverFactory);
            this.eventChannelFactory = new ServiceProvider(this.componentImpl, 19);
            this.eventChannelProvider = DoubleCheck.provider(this.eventChannelFactory);
            this.primaryProtocolHandlerFactory = new ServiceProvider(this.componentImpl, 18);
            this.primaryProtocolHandlerProvider = DoubleCheck.provider(this.primaryProtocolHandlerFactory);
            this.bluetoothDeviceSessionFactory = new ServiceProvider(this.componentImpl, 17);
            this.bluetoothDeviceSessionProvider = DoubleCheck.provider(this.bluetoothDeviceSessionFactory);
            this.localDeviceSessionFactory = new ServiceProvider(this.componentImpl, 20);
            this.localDeviceSessionProvider = DoubleCheck.provider(this.localDeviceSessionFactory);
            this.secondaryProtocolHandlerFactory = new ServiceProvider(this.componentImpl, 22);
            this.secondaryProtocolHandlerProvider = DoubleCheck.provider(this.secondaryProtocolHandlerFactory);
            this.extendedDeviceSessionFactory = new ServiceProvider(this.componentImpl, 21);
            this.extendedDeviceSessionProvider = DoubleCheck.provider(this.extendedDeviceSessionFactory);
            this.scannedDeviceInfoSourceFactory = new ServiceProvider(this.componentImpl, 23);
            this.scannedDeviceInfoSourceProvider = DoubleCheck.provider(this.scannedDeviceInfoSourceFactory);
            this.channelDeviceInfoSourceFactory = new ServiceProvider(this.componentImpl, 24);
            this.channelDeviceInfoSourceProvider = DoubleCheck.provider(this.channelDeviceInfoSourceFactory);
            this.settingsStoreFactory = new ServiceProvider(this.componentImpl, 26);
            this.settingsStoreProvider = DoubleCheck.provider(this.settingsStoreFactory);
        }

        /**
         * Creates ids 25, 27, 28 and 29. Id 25 reads the checker of id 26, created in
         * initBindingsB, but only inside get().
         */
        private void initBindingsC(ApplicationContextModule module) {
            this.deviceConfigStoreFactory = new ServiceProvider(this.componentImpl, 25);
            this.deviceConfigStoreProvider = DoubleCheck.provider(this.deviceConfigStoreFactory);
            this.deviceRegistryFactory = new ServiceProvider(this.componentImpl, 27);
            this.deviceRegistryProvider = DoubleCheck.provider(this.deviceRegistryFactory);
            this.updateCheckerFactory = new ServiceProvider(this.componentImpl, 28);
            this.updateCheckerProvider = DoubleCheck.provider(this.updateCheckerFactory);
            this.tableStoreProvider = DoubleCheck.provider(new ServiceProvider(this.componentImpl, 29));
        }

        /**
         * Sets the application Context and the shared adapter (id 4) on a GATT client after it has
         * been constructed. Requesting id 3 therefore also builds id 4 if it does not exist yet.
         */
        private ble.gatt.BleGattClient injectBluetoothAdapter(ble.gatt.BleGattClient bleGattClient) {
            ConnectionInjector.setContext(bleGattClient, ApplicationContextModule_ProvideContextFactory.provideContext(this.appModule));
            // Comes from the cached provider, so every GATT client passed through here holds the
            // same adapter object.
            ConnectionInjector.setAdapter(bleGattClient, (BluetoothAdapter) this.bluetoothAdapterProvider.get());
            return bleGattClient;
        }

        /**
         * The firmware checker comes from provideSettingsStore(), which builds a new checker on
         * each call. It is not the instance behind settingsStoreProvider (id 26), which the
         * firmware check presenter receives.
         */
        private NeoApplication injectApplicationFields(NeoApplication neoApplication) {
            // The settingsStore field gets the shared id 0 object, the same one MainActivity and
            // the scan view model receive.
            ApplicationFieldInjectors.injectSettingsStore(neoApplication, (UpdateChecker) this.appSettingsProvider.get());
            ApplicationFieldInjectors.injectFwUpdateChecker(neoApplication, provideSettingsStore());
            // The shared ArchiveRegistryImpl (id 1); the BLE connection, the scan view model and
            // the sensor settings fragment hold this same registry.
            ApplicationFieldInjectors.injectStatusSettings(neoApplication, (ArchiveRegistry) this.sessionLogProvider.get());
            return neoApplication;
        }

        /**
         * Fills the application's fields. Calling it again sets the same singletons, except the
         * firmware checker, which is a new object each time.
         */
        @Override
        public void injectApplication(NeoApplication neoApplication) {
            injectApplicationFields(neoApplication);
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Returns an empty, immutable set, so this component contributes no value for this
            // Hilt flag.
            return Collections.emptySet();
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each call gives a new builder bound to this component; every retained component it
            // builds shares these application singletons.
            return new ServiceComponentBuilder(this.componentImpl);
        }

        /**
         * A new result is computed on every call. In the preview (NeoApplication.isScanning) the
         * gateway's cached settings (id 15) stand for the device controller (id 11).
         */
        BeaconConfiguration provideDeviceCommands() {
            // Example: while isScanning() returns true the result is the DeviceGateway (id 15);
            // once it returns false the result is the DeviceController (id 11), built over the
            // command queue (id 5). Both are cached, so switching the flag back returns the
            // earlier instances.
            return isPreview() ? (BeaconConfiguration) this.defaultDeviceCommandsProvider.get()
                    : (BeaconConfiguration) this.bleDeviceCommandsProvider.get();
        }

        /**
         * Read fresh on each call, never stored, so every caller sees the current flag. The cast
         * requires the module's Application to be a NeoApplication, otherwise ClassCastException.
         */
        boolean isPreview() {
            return ((NeoApplication) ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.appModule)).isScanning();
        }

        /**
         * The connection the firmware screens talk to: a tracker connected over Bluetooth Classic
         * (id 17) or the network (id 20), else the BLE device (id 2).
         */
        ConnectionController provideActiveSession() {
            // Both sessions are fetched before either is checked, so this call builds ids 17 and
            // 20, with the Classic and network transports and the primary handler, even when the
            // BLE device ends up chosen.
            ConnectionPresenter bluetooth = (ConnectionPresenter) this.bluetoothDeviceSessionProvider.get();
            ConnectionPresenter network = (ConnectionPresenter) this.localDeviceSessionProvider.get();
            // Bluetooth Classic is checked first: when both the Classic and the network session
            // report connected, the Classic session is returned.
            if (bluetooth.isConnected()) {
                return bluetooth;
            }
            // Example: Classic not connected and network connected gives the network session;
            // neither connected gives the BLE manager (id 2), which is first built on this branch
            // if needed. The BLE manager is cast to ConnectionController, so DeviceConnection must
            // implement it.
            return network.isConnected() ? network : (ConnectionController) this.bleConnectionManagerProvider.get();
        }

        /**
         * The tracker session the terminal screens use: the Bluetooth Classic device manager.
         */
        RepositoryProvider provideDeviceSession() {
            // Returns the cached DeviceConnectionManager (id 21), built over the Classic transport
            // (id 9) and the secondary handler (id 22); the cast requires it to implement
            // RepositoryProvider.
            return (RepositoryProvider) this.extendedDeviceSessionProvider.get();
        }

// PENDING         TerminalState provideSender() {
// PENDING             return modules.DataSenderFactory.provide(provideDeviceSession());
// PENDING         }

// PENDING         TerminalConfig provideCollector() {
// PENDING             return modules.DataCollectorFactory.provide(provideDeviceSession());
// PENDING         }

        /**
         * In the preview the local connection (id 14) stands for the BLE device (id 2).
         */
        BleConnection provideConnectionManager() {
            // Evaluated per call, so each fragment gets the connection that matches the preview
            // flag at the moment of its injection and keeps that reference.
            return isPreview() ? (BleConnection) this.localConnectionManagerProvider.get()
                    : (BleConnection) this.bleConnectionManagerProvider.get();
        }

        /**
         * A new storage is created per call. Relay settings, hidden-scan and link fragments
         * therefore do not share one instance.
         */
        DeviceCredentialStorage provideCredentialStorage() {
            // Built on the application Context from the module rather than on an activity.
            return new DeviceCredentialStorage(ApplicationContextModule_ProvideContextFactory.provideContext(this.appModule));
        }

        /**
         * Unscoped, and its only caller in this component is injectApplicationFields; the checker
         * is built on the application Context.
         */
        FwUpdateChecker provideSettingsStore() {
            return new WorkManagerFwUpdateChecker(ApplicationContextModule_ProvideContextFactory.provideContext(this.appModule));
        }

        /**
         * The firmware of a device in DFU mode goes through Nordic DFU (id 23); a running ADM
         * takes it in chunks over its own command channel (id 24).
         */
        UpdateProcessor provideDeviceInfoSource() {
            // The BLE manager (id 2) is always fetched to ask isDfuMode(), so this call builds it
            // if needed, even when the result is the chunked processor.
            BleConnection connection = (BleConnection) this.bleConnectionManagerProvider.get();
            // Both processors are cached, but the choice is made per call: a caller that keeps the
            // result holds the processor chosen at that moment, even if the device later enters or
            // leaves DFU mode.
            return connection.isDfuMode() ? (UpdateProcessor) this.scannedDeviceInfoSourceProvider.get()
                    : (UpdateProcessor) this.channelDeviceInfoSourceProvider.get();
        }

        // Each id stands for one application-wide binding.
        private static final class ServiceProvider implements Provider {
            /**
             * Back-reference used to read the other providers' fields inside get().
             */
            private final AppComponentImpl componentImpl;
            /**
             * Fixed for this provider's life; it selects which object get() builds.
             */
            private final int id;

            ServiceProvider(AppComponentImpl impl, int id) {
                this.componentImpl = impl;
                this.id = id;
            }

            @Override
            public Object get() {
                // Builds a new object on every call; reuse comes only from the DoubleCheck wrapper
                // around this provider. Dependencies are read through the cached fields, so each
                // one is the shared instance.
                switch (this.id) {
                    case 0:
                        // Id 0: one UpdateChecker on the application Context; other bindings read
                        // the same cached object under other interface types.
                        return new UpdateChecker(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(this.componentImpl)));
                    case 1:
                        // Id 1: no arguments, so it depends on nothing else in the graph.
                        return new ArchiveRegistryImpl();
                    // Id 2: building the BLE connection pulls in the GATT client (3), command
                    // queue (5), status stream (10), device controller (11), scanner (12),
                    // broadcaster (13) and registry (1), and through them the router (6), both
                    // transports (7, 9), the parser (8), the adapter (4) and id 0.
                    case 2:
                        return new DeviceConnection((ConnectionChannel) this.componentImpl.bleGattClientProvider.get(),
                                (CommandProcessor) this.componentImpl.commandChannelProvider.get(),
                                (ObservableSource) this.componentImpl.statusChannelProvider.get(),
                                (BeaconConfiguration) this.componentImpl.bleDeviceCommandsProvider.get(),
                                (DeviceScanner) this.componentImpl.deviceScannerProvider.get(),
                                (Broadcaster) this.componentImpl.bluetoothStatusProvider.get(),
                                (ArchiveRegistry) this.componentImpl.sessionLogProvider.get());
                    case 3:
                        // Id 3: the factory creates the client, then injectBluetooth sets its
                        // Context and adapter before it is returned and cached.
                        return AppComponentImpl.injectBluetooth(this.componentImpl, ConnectionFactory.createConnection());
                    case 4:
                        // Id 4: asks the Application for the Bluetooth system service and returns
                        // that manager's adapter; every adapter consumer in this graph gets this
                        // one cached object.
                        BluetoothManager manager = (BluetoothManager) ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                AppComponentImpl.getAppModule(this.componentImpl)).getSystemService(Context.BLUETOOTH_SERVICE);
                        return manager.getAdapter();
                    case 5:
                        // Id 5: the command queue over the router. The device controller, both
                        // protocol handlers, the firmware processor, the value observer, the
                        // poller, the link view model and the connect fragment all send through
                        // this one queue.
                        return new QueueCommandProcessor((MessageChannel) this.componentImpl.transportHubProvider.get());
                    case 6:
                        // Id 6. The router takes both transports and the GATT connection. Command
                        // (5), status (10) and event (19) channels all depend on it.
                        return new ConnectionRouter((Connection) this.componentImpl.localTransportProvider.get(),
                                (Connection) this.componentImpl.bluetoothTransportProvider.get(),
                                (ConnectionChannel) this.componentImpl.bleGattClientProvider.get());
                    case 7:
                        // Id 7: the network transport; it shares the one cached parser (id 8) with
                        // the Classic transport.
                        return new NetworkConnection((PacketParser) this.componentImpl.packetCodecProvider.get());
                    case 8:
                        // Id 8: once cached, ids 7 and 9 receive this same parser object.
                        return new PacketParser();
                    case 9:
                        // Id 9: the Classic transport over the shared parser and adapter. The
                        // router (6), the Classic session (17) and the device manager (21) all
                        // receive this same object.
                        return new BluetoothClassicConnection((PacketParser) this.componentImpl.packetCodecProvider.get(),
                                (BluetoothAdapter) this.componentImpl.bluetoothAdapterProvider.get());
                    case 10:
                        // Id 10: status stream over the router. Id 19 builds another
                        // ObservableSourceImpl over the same router, so subscribers of one are not
                        // subscribers of the other.
                        return new ObservableSourceImpl((MessageChannel) this.componentImpl.transportHubProvider.get());
                    case 11:
                        // Id 11: the device controller sends over the command queue; it is the
                        // non-preview result of provideDeviceCommands and one of the inputs of id
                        // 2.
                        return new DeviceController((CommandProcessor) this.componentImpl.commandChannelProvider.get());
                    case 12:
                        // Id 12: the scanner, shared by the BLE connection, the DFU processor and
                        // the scan view model.
                        return new BluetoothDeviceScanner((BluetoothAdapter) this.componentImpl.bluetoothAdapterProvider.get());
                    case 13:
                        // Id 13: the broadcaster over the adapter and the id 0 object, read here
                        // as DeviceCapabilities.
                        return new BleBroadcaster((BluetoothAdapter) this.componentImpl.bluetoothAdapterProvider.get(),
                                (DeviceCapabilities) this.componentImpl.appSettingsProvider.get());
                    case 14:
                        // Id 14: the local connection manager, which needs only the Application;
                        // provideConnectionManager returns it in preview, and the support and scan
                        // view models receive it.
                        return new LocalConnectionManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)));
                    case 15:
                        // Id 15: a DeviceGateway with no dependencies, returned by
                        // provideDeviceCommands in preview.
                        return new DeviceGateway();
                    case 16:
                        // Id 16: command processor over the shared broadcaster (13); the
                        // hidden-scan fragment receives both objects.
                        return new BroadcastCommandProcessor((Broadcaster) this.componentImpl.bluetoothStatusProvider.get());
                    case 17:
                        // Id 17: the Classic session, combining the Classic transport (9) and the
                        // primary handler (18); provideActiveSession asks it isConnected().
                        return new DeviceStartCommand((BluetoothClassicConnection) this.componentImpl.bluetoothTransportProvider.get(),
                                (UnitManager) this.componentImpl.primaryProtocolHandlerProvider.get());
                    case 18:
                        // Id 18: the primary handler sends on the command queue (5) and listens on
                        // the event stream (19), not on the status stream (10).
                        return new UnitFactory((CommandProcessor) this.componentImpl.commandChannelProvider.get(),
                                (ObservableSource) this.componentImpl.eventChannelProvider.get());
                    case 19:
                        return new ObservableSourceImpl((MessageChannel) this.componentImpl.transportHubProvider.get());
                    case 20:
                        // Id 20: the network session over the network transport (7) and the same
                        // cached primary handler that id 17 receives.
                        return new AuthenticationHandler((NetworkConnection) this.componentImpl.localTransportProvider.get(),
                                (UnitManager) this.componentImpl.primaryProtocolHandlerProvider.get());
                    case 21:
                        // Id 21: the Classic device manager using the secondary handler (22). The
                        // Classic transport is cast to Connection here; it is the same object id
                        // 17 receives as BluetoothClassicConnection.
                        return new DeviceConnectionManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)),
                                (Connection) this.componentImpl.bluetoothTransportProvider.get(),
                                (UnitManager) this.componentImpl.secondaryProtocolHandlerProvider.get());
                    case 22:
                        // Id 22: same inputs as id 18 (command queue and event stream), but a
                        // separate ConfigUnitManager object.
                        return new ConfigUnitManager((CommandProcessor) this.componentImpl.commandChannelProvider.get(),
                                (ObservableSource) this.componentImpl.eventChannelProvider.get());
                    case 23:
                        // Id 23: the DFU processor needs the scanner and the BLE connection, so
                        // requesting it while id 2 is unbuilt builds id 2 as well.
                        return new DfuUpdateProcessor(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(this.componentImpl)),
                                (DeviceScanner) this.componentImpl.deviceScannerProvider.get(),
                                (BleConnection) this.componentImpl.bleConnectionManagerProvider.get());
                    case 24:
                        // Id 24: the chunked processor needs only the command queue.
                        return new FwUpdateProcessor((CommandProcessor) this.componentImpl.commandChannelProvider.get());
                    // provideActiveSession runs once, when id 25 is first built, and the cached
                    // presenter keeps that session afterwards, whichever session later connects.
                    case 25:
                        // Id 25. This uses the checker behind settingsStoreProvider (id 26) and the
                        // BLE connection.
                        return new FwCheckPresenter((FwUpdateChecker) this.componentImpl.settingsStoreProvider.get(),
                                this.componentImpl.provideActiveSession());
                    case 26:
                        // Id 26: the cached checker, distinct from the new checkers that
                        // provideSettingsStore returns.
                        return new WorkManagerFwUpdateChecker(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(this.componentImpl)));
                    case 27:
                        // Id 27: the scan view model receives it as DataCache.
                        return new ArchiveReader();
                    case 28:
                        // Id 28: the scan view model receives it as ReportWriter, read through the
                        // field named updateCheckerProvider.
                        return new SpreadsheetReportWriter(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)));
                    case 29:
                        // Id 29: the table's value observer over the command queue and status
                        // stream; cached, so every TableViewModel shares it.
                        return new ValueObserver((CommandProcessor) this.componentImpl.commandChannelProvider.get(),
                                (ObservableSource) this.componentImpl.statusChannelProvider.get());
                    default:
                        // An id without a case fails here when the object is requested, not when
                        // the provider is created.
                        throw new AssertionError(this.id);
                }
            }
        }
    }


    /**
     * Builds the retained-level component; it holds only the application component.
     */
    private static final class ServiceComponentBuilder implements ActivityRetainedComponentBuilder {
        private final AppComponentImpl appComponentImpl;

        private ServiceComponentBuilder(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public DeviceActivityBase build() {
            // Each build creates a separate retained component with its own lifecycle object.
            return new ServiceComponentImpl(this.appComponentImpl);
        }
    }


    /**
     * Retained-level component: supplies the retained lifecycle and creates activity component
     * builders. It holds no device objects of its own; those come from the application component.
     */
    private static final class ServiceComponentImpl extends DeviceActivityBase {
        Provider retainedLifecycleProvider;
        private final ServiceComponentImpl serviceComponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        ServiceComponentImpl(AppComponentImpl impl) {
            this.appComponentImpl = impl;
            initBindings();
        }

        private void initBindings() {
            // Wrapped in DoubleCheck, so repeated getActivityRetainedLifecycle calls on one
            // retained component return the same lifecycle.
            this.retainedLifecycleProvider = DoubleCheck.provider(new RetainedLifecycleProvider(this.appComponentImpl, this.serviceComponentImpl, 0));
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) this.retainedLifecycleProvider.get();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // New builder per call; the activity components it builds share this retained
            // component.
            return new ActivityComponentBuilder(this.appComponentImpl, this.serviceComponentImpl);
        }

        /**
         * Provider for the retained component's single binding, id 0.
         */
        private static final class RetainedLifecycleProvider implements Provider {
            private final AppComponentImpl componentImpl;
            private final ServiceComponentImpl serviceImpl;
            private final int id;

            RetainedLifecycleProvider(AppComponentImpl componentImpl, ServiceComponentImpl serviceImpl, int id) {
                this.componentImpl = componentImpl;
                this.serviceImpl = serviceImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                if (this.id == 0) {
                    // Creates a new lifecycle object on each call; the DoubleCheck wrapper in
                    // initBindings keeps it to one per component.
                    return ActivityRetainedComponentManager_Lifecycle_Factory.create().get();
                }
                // Any id other than 0 throws when get() is called.
                throw new AssertionError(this.id);
            }
        }
    }

    /**
     * Collects the SavedStateHandle for one view-model component; build will not proceed without
     * it.
     */
    private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        private SavedStateHandle savedStateHandle;
        private final AppComponentImpl componentImpl;
        private final ServiceComponentImpl serviceImpl;

        private ViewModelComponentBuilder(AppComponentImpl componentImpl, ServiceComponentImpl serviceImpl) {
            this.componentImpl = componentImpl;
            this.serviceImpl = serviceImpl;
        }

        @Override
        public LifecycleBase build() {
            // Throws IllegalStateException naming SavedStateHandle when no handle was supplied.
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            return new ViewModelComponentImpl(this.componentImpl, this.serviceImpl, this.savedStateHandle);
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
            // A null handle fails here with NullPointerException; a later call replaces the stored
            // handle.
            this.savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(savedStateHandle);
            return this;
        }
    }


    /**
     * View-model component: one provider per view model, selected by id. Only the poller (id 9) is
     * cached, so it is shared within one component, while each get() on the other providers builds
     * a new view model.
     */
    private static final class ViewModelComponentImpl extends LifecycleBase {
        Provider connectionViewModelProvider;
        Provider deviceOperationsViewModelProvider;
        Provider featuresViewModelProvider;
        Provider firmwareSelectionViewModelProvider;
        Provider firmwareProgressViewModelProvider;
        Provider adm34LinkViewModelProvider;
        Provider scanViewModelProvider;
        Provider generalViewModelProvider;
        Provider tableLoaderProvider;
        Provider brireVioViewModelProvider;
        Provider tableViewModelProvider;
        private final ViewModelComponentImpl viewModelComponentImpl = this;
        private final AppComponentImpl componentImpl;
        private final ServiceComponentImpl serviceComponentImpl;

        ViewModelComponentImpl(AppComponentImpl componentImpl, ServiceComponentImpl serviceImpl, SavedStateHandle savedStateHandle) {
            this.componentImpl = componentImpl;
            this.serviceComponentImpl = serviceImpl;
            // Only creates the providers; no view model is built until its provider's get() is
            // called.
            initBindings(savedStateHandle);
        }

        private void initBindings(SavedStateHandle savedStateHandle) {
            this.connectionViewModelProvider = new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 0);
            this.deviceOperationsViewModelProvider = new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 1);
            this.featuresViewModelProvider = new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 2);
            this.firmwareSelectionViewModelProvider = new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 3);
            this.firmwareProgressViewModelProvider = new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 4);
            this.adm34LinkViewModelProvider = new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 5);
            this.scanViewModelProvider = new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 6);
            this.generalViewModelProvider = new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 7);
            // Id 9 is assigned before id 8 in the next line. BrireVioViewModel (8) reads
            // tableLoaderProvider when it is created, and this field must be set by then.
            this.tableLoaderProvider = DoubleCheck.provider(new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 9));
            this.brireVioViewModelProvider = new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 8);
            this.tableViewModelProvider = new ViewModelProvider(this.componentImpl, this.serviceComponentImpl, this.viewModelComponentImpl, 10);
        }

        /**
         * Maps each key to an unscoped provider: the Hilt factory looks up a requested view model
         * here and calls get(), which builds a new instance each time.
         */
        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // The 10 passed in matches the ten key–provider pairs below. Keys must be unique
            // within this map: each is the name of the view-model class it creates.
            return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(10)
                    .put(app.support.ViewModelKeys.className, this.connectionViewModelProvider)
// PENDING                     .put(terminal.ui.TerminalViewModelTags.TAG, this.deviceOperationsViewModelProvider)
                    .put(terminal.ui.SettingsViewTags.TAG, this.featuresViewModelProvider)
                    .put(app.firmware.SelectionLogTags.TAG, this.firmwareSelectionViewModelProvider)
                    .put(app.firmware.ProgressLogTags.TAG, this.firmwareProgressViewModelProvider)
                    .put(adm34.linking.LinkLogTag.TAG, this.adm34LinkViewModelProvider)
                    .put(ScanViewModel.class.getName(), this.scanViewModelProvider)
                    .put(app.status.StatusViewModelKeys.viewModelKeyName, this.generalViewModelProvider)
                    .put(app.brirevio.AppKeys.tag, this.brireVioViewModelProvider)
                    .put(TableViewModel.class.getName(), this.tableViewModelProvider)
                    .build();
        }

        private static final class ViewModelProvider implements Provider {
            private final AppComponentImpl componentImpl;
            private final ServiceComponentImpl serviceComponentImpl;
            private final ViewModelComponentImpl viewModelComponentImpl;
            /**
             * Fixed for this provider's life; it selects the view model that get() builds.
             */
            private final int id;

            ViewModelProvider(AppComponentImpl componentImpl, ServiceComponentImpl serviceComponentImpl, ViewModelComponentImpl viewModelComponentImpl, int id) {
                this.componentImpl = componentImpl;
                this.serviceComponentImpl = serviceComponentImpl;
                this.viewModelComponentImpl = viewModelComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                switch (this.id) {
                    case 0:
                        // Id 0: the support view model on the Application, with the local
                        // connection manager (id 14) in both connection positions and the id 0
                        // object read as PermissionChecker.
                        return new SupportViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)),
                                (BleConnection) this.componentImpl.localConnectionManagerProvider.get(),
                                (BleConnection) this.componentImpl.localConnectionManagerProvider.get(),
                                (PermissionChecker) this.componentImpl.appSettingsProvider.get());
// PENDING                     case 1:
// PENDING                         return new DefaultTerminalViewModel(this.componentImpl.provideDeviceSession(), this.componentImpl.provideSender(),
// PENDING                                 this.componentImpl.provideCollector(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)));
                    case 2:
                        // Id 2: depends only on the Application.
                        return new NoOpTerminalViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)));
                    case 3:
                        // Id 3: both the update processor and the session are chosen when this
                        // view model is built, by the rules of provideDeviceInfoSource and
                        // provideActiveSession; building it may therefore create the BLE manager
                        // and both tracker sessions.
                        return new FirmwareProcessViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)),
                                this.componentImpl.provideDeviceInfoSource(), this.componentImpl.provideActiveSession());
                    case 4:
                        // Id 4: makes the same two choices as id 3, in the reverse order, and also
                        // gets the cached firmware check presenter (id 25), which fixed its own
                        // session when it was first built.
                        return new FirmwareInfoViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)),
                                this.componentImpl.provideActiveSession(), this.componentImpl.provideDeviceInfoSource(),
                                (FwCheckSource) this.componentImpl.deviceConfigStoreProvider.get());
                    case 5:
                        // Id 5: always the BLE manager (id 2), whatever the preview flag says,
                        // together with the shared command queue.
                        return new Adm34LinkViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)),
                                (BleConnection) this.componentImpl.bleConnectionManagerProvider.get(),
                                (CommandProcessor) this.componentImpl.commandChannelProvider.get());
                    case 6:
                        // Id 6: the scan view model takes the most bindings of any view model
                        // here: broadcaster (13), archive reader (27), BLE (2) and local (14)
                        // connections, scanner (12), the id 0 object, registry (1) and report
                        // writer (28). Building it builds the whole BLE chain if that does not
                        // exist yet.
                        return new ScanViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)),
                                (Broadcaster) this.componentImpl.bluetoothStatusProvider.get(),
                                (DataCache) this.componentImpl.deviceRegistryProvider.get(),
                                (BleConnection) this.componentImpl.bleConnectionManagerProvider.get(),
                                (BleConnection) this.componentImpl.localConnectionManagerProvider.get(),
                                (DeviceScanner) this.componentImpl.deviceScannerProvider.get(),
                                (UpdateChecker) this.componentImpl.appSettingsProvider.get(),
                                (ArchiveRegistry) this.componentImpl.sessionLogProvider.get(),
                                (ReportWriter) this.componentImpl.updateCheckerProvider.get());
                    case 7:
                        // Id 7: depends only on the Application.
                        return new StatusViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)));
                    // provideDeviceCommands runs when this view model is built, so the preview
                    // flag at that moment decides between id 15 and id 11.
                    case 8:
                        // Id 8. The poller comes from this view-model component rather than
                        // the application one, and the device commands are recomputed for each
                        // view model.
                        return new CatchViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)),
                                (DevicePoller) this.viewModelComponentImpl.tableLoaderProvider.get(), this.componentImpl.provideDeviceCommands());
                    case 9:
                        // Id 9: built at most once per view-model component because of its
                        // DoubleCheck wrapper; it polls over the shared command queue and status
                        // stream.
                        return new DevicePoller((CommandProcessor) this.componentImpl.commandChannelProvider.get(),
                                (ObservableSource) this.componentImpl.statusChannelProvider.get());
                    case 10:
                        // Id 10: uses the application-wide observer (29), while id 8's poller
                        // belongs to its view-model component; device commands follow the preview
                        // flag at build time.
                        return new TableViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.componentImpl)),
                                (ValueObserver) this.componentImpl.tableStoreProvider.get(), this.componentImpl.provideDeviceCommands());
                    default:
                        // An id without a case throws here when its view model is requested.
                        throw new AssertionError(this.id);
                }
            }
        }
    }

    /**
     * Collects the Activity for one activity component; build will not proceed without it.
     */
    private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        private Activity activity;
        private final AppComponentImpl appComponentImpl;
        private final ServiceComponentImpl serviceComponentImpl;

        private ActivityComponentBuilder(AppComponentImpl impl, ServiceComponentImpl serviceComponentImpl) {
            this.appComponentImpl = impl;
            this.serviceComponentImpl = serviceComponentImpl;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            // A null activity fails here with NullPointerException.
            this.activity = (Activity) Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public MainActivityComponent build() {
            // Throws IllegalStateException when activity(...) was not called.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(this.appComponentImpl, this.serviceComponentImpl, this.activity);
        }
    }

    /**
     * Activity component: holds the activity, two cached per-activity bindings, and the factories
     * for fragment and view-model components. Application singletons are reached through
     * appComponentImpl.
     */
    private static final class ActivityComponentImpl extends MainActivityComponent {
        Provider addressBookFactory;
        Provider addressBookProvider;
        Provider dispatcherProvider;
        /**
         * Kept so that the dispatcher (id 1) can be built over this activity.
         */
        private final Activity activity;
        private final ActivityComponentImpl activityComponentImpl = this;
        private final AppComponentImpl appComponentImpl;
        private final ServiceComponentImpl serviceComponentImpl;

        ActivityComponentImpl(AppComponentImpl componentImpl, ServiceComponentImpl serviceImpl, Activity activity) {
            this.appComponentImpl = componentImpl;
            this.serviceComponentImpl = serviceImpl;
            this.activity = activity;
            initBindings(activity);
        }

        private void initBindings(Activity activity) {
            this.addressBookFactory = new ActivityProvider(this.appComponentImpl, this.serviceComponentImpl, this.activityComponentImpl, 0);
            // Cached, so every fragment of this activity that asks for the address keeper gets the
            // same object; another activity component gets its own.
            this.addressBookProvider = DoubleCheck.provider(this.addressBookFactory);
            // One requirements dispatcher per activity, shared by its permission screens.
            this.dispatcherProvider = DoubleCheck.provider(new ActivityProvider(this.appComponentImpl, this.serviceComponentImpl, this.activityComponentImpl, 1));
        }

        private MainActivity injectMainActivity(MainActivity mainActivity) {
            // MainActivity gets the BLE manager (id 2) directly, not the preview-dependent choice
            // of provideConnectionManager.
            ActivityInjectors.injectBleConnection(mainActivity, (BleConnection) this.appComponentImpl.bleConnectionManagerProvider.get());
            // The id 0 object, the same one the application and the scan view model hold.
            ActivityInjectors.injectSettingsStore(mainActivity, (UpdateChecker) this.appComponentImpl.appSettingsProvider.get());
            return mainActivity;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // The key set from getViewModelKeys() is paired with a fresh view-model builder. Its
            // ten keys must line up with the binding keys in ViewModelComponentImpl.getHiltViewModelMap().
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.appComponentImpl.appModule),
                    getViewModelKeys(), new ViewModelComponentBuilder(this.appComponentImpl, this.serviceComponentImpl));
        }

        @Override
        public void injectActivity(MainActivity mainActivity) {
            // Only MainActivity can be passed here; its fields are filled from the application
            // component.
            injectMainActivity(mainActivity);
        }

        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            // New builder per call, tied to this activity's component, so its fragments see this
            // activity's dispatcher and address keeper.
            return new FragmentComponentBuilder(this.appComponentImpl, this.serviceComponentImpl, this.activityComponentImpl);
        }

        /**
         * Builds the two per-activity objects by id; the DoubleCheck wrappers in initBindings keep
         * each to one per activity component.
         */
        private static final class ActivityProvider implements Provider {
            private final AppComponentImpl componentImpl;
            private final ServiceComponentImpl serviceComponentImpl;
            private final ActivityComponentImpl activityComponentImpl;
            private final int id;

            ActivityProvider(AppComponentImpl componentImpl, ServiceComponentImpl serviceComponentImpl, ActivityComponentImpl activityComponentImpl, int id) {
                this.componentImpl = componentImpl;
                this.serviceComponentImpl = serviceComponentImpl;
                this.activityComponentImpl = activityComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                switch (this.id) {
                    case 0:
                        // The screens' last-address keeper (prefs.AddressPrefProcessor).
                        return new AddressPrefProcessor();
                    case 1:
                        // Id 1: the dispatcher is built over the activity object this component
                        // holds.
                        return new Dispatcher(this.activityComponentImpl.activity);
                    default:
                        break;
                }
                // Reached only through the default branch: an unknown id throws AssertionError.
                throw new AssertionError(this.id);
            }
        }


        @Override
        public Set<String> getViewModelKeys() {
            // Names the view models that the Hilt factory treats as its own; a requested class
            // name is checked against this set before a view-model component is built.
            return SetBuilder.<String>newSetBuilder(10)
                    .add(app.support.ViewModelNames.className)
// PENDING                     .add(terminal.ui.TerminalFragmentTags.TAG)
                    .add(terminal.ui.SettingsLogTags.TAG)
                    .add(app.firmware.UpdateLogTags.TAG)
                    .add(app.firmware.BundleKeys.KEY)
                    .add(adm34.linking.LinkLogTagAlt.TAG)
                    .add(ScanViewModel.class.getName())
                    .add(app.status.StatusViewModelTags.viewModelClassName)
                    .add(app.brirevio.AppTags.tag)
                    .add(TableViewModel.class.getName())
                    .build();
        }

        @Override
        public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
            // New builder per call; the view-model components it builds share this retained
            // component.
            return new ViewModelComponentBuilder(this.appComponentImpl, this.serviceComponentImpl);
        }
    }

    /**
     * Collects the Fragment for one fragment component; build will not proceed without it.
     */
    private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        private androidx.fragment.app.Fragment fragment;
        private final AppComponentImpl appComponentImpl;
        private final ServiceComponentImpl serviceComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;

        private FragmentComponentBuilder(AppComponentImpl appComponentImpl, ServiceComponentImpl serviceComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.serviceComponentImpl = serviceComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public FragmentComponentBuilder fragment(androidx.fragment.app.Fragment fragment) {
            // A null fragment fails here with NullPointerException.
            this.fragment = (androidx.fragment.app.Fragment) Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public ApplicationComponentBase build() {
            // Throws IllegalStateException when no fragment was supplied.
            Preconditions.checkBuilderRequirement(this.fragment, androidx.fragment.app.Fragment.class);
            return new FragmentComponentImpl(this.appComponentImpl, this.serviceComponentImpl, this.activityComponentImpl, this.fragment);
        }

    }

    /**
     * Fragment component: each inject method delegates to a populate method that sets the
     * fragment's fields from the application or activity component. The connection and the device
     * commands are chosen per injection through provideConnectionManager and
     * provideDeviceCommands, so the preview flag at that moment decides what a fragment receives.
     */
    private static final class FragmentComponentImpl extends ApplicationComponentBase {
        private final FragmentComponentImpl fragmentComponentImpl = this;
        private final AppComponentImpl appComponentImpl;
        private final ServiceComponentImpl serviceComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;

        FragmentComponentImpl(AppComponentImpl componentImpl, ServiceComponentImpl serviceImpl, ActivityComponentImpl activityImpl, androidx.fragment.app.Fragment fragment) {
            this.appComponentImpl = componentImpl;
            this.serviceComponentImpl = serviceImpl;
            this.activityComponentImpl = activityImpl;
        }

        private A35BeaconModeFragment populateBeaconModeFragment(A35BeaconModeFragment beaconModeFragment) {
            // Connection and device commands for the A35 beacon screen both follow the preview
            // flag at injection time.
            adm31.A35BeaconModeFragmentInjector.injectConnectionManager(beaconModeFragment, this.appComponentImpl.provideConnectionManager());
            adm31.A35BeaconModeFragmentInjector.injectDeviceCommands(beaconModeFragment, this.appComponentImpl.provideDeviceCommands());
            return beaconModeFragment;
        }

        private Adm30SettingsFragment populateTableSettings(Adm30SettingsFragment tableSettingsFragment) {
            // Each of the two calls reads the preview flag on its own.
            SensorFragmentFieldSetter.setDevDispatcher(tableSettingsFragment, this.appComponentImpl.provideConnectionManager());
            SensorFragmentFieldSetter.setDeviceConfiguration(tableSettingsFragment, this.appComponentImpl.provideDeviceCommands());
            return tableSettingsFragment;
        }

        private com.telmefen.adm_ble_configurator.ui.settings.adm31_35.SensorSettingsFragment populateAdm31Settings(com.telmefen.adm_ble_configurator.ui.settings.adm31_35.SensorSettingsFragment sensorSettingsFragment) {
            SensorFragmentFieldSetter.setDevDispatcher(sensorSettingsFragment, this.appComponentImpl.provideConnectionManager());
            SensorFragmentFieldSetter.setDeviceConfiguration(sensorSettingsFragment, this.appComponentImpl.provideDeviceCommands());
            // Assigned directly from another package, so this field must stay public for the line
            // to compile; it gets the shared registry (id 1).
            sensorSettingsFragment.settingsRepository = (ArchiveRegistry) this.appComponentImpl.sessionLogProvider.get();
            return sensorSettingsFragment;
        }

        private Adm32SettingsFragment populateBasicSettings(Adm32SettingsFragment basicSettingsFragment) {
            SensorFragmentFieldSetter.setDevDispatcher(basicSettingsFragment, this.appComponentImpl.provideConnectionManager());
            SensorFragmentFieldSetter.setDeviceConfiguration(basicSettingsFragment, this.appComponentImpl.provideDeviceCommands());
            return basicSettingsFragment;
        }

        private ui.relay.RelaySettingsFragment populateRelaySettings(ui.relay.RelaySettingsFragment relaySettingsFragment) {
            SensorFragmentFieldSetter.setDevDispatcher(relaySettingsFragment, this.appComponentImpl.provideConnectionManager());
            SensorFragmentFieldSetter.setDeviceConfiguration(relaySettingsFragment, this.appComponentImpl.provideDeviceCommands());
            // Each relay settings injection gets its own new credential storage.
            RelaySettingsBinder.setRelayStorage(relaySettingsFragment, this.appComponentImpl.provideCredentialStorage());
            return relaySettingsFragment;
        }

        private com.telmefen.adm_ble_configurator.ui.settings.adm34.Adm34SettingsFragment populateAdm34Settings(com.telmefen.adm_ble_configurator.ui.settings.adm34.Adm34SettingsFragment adm34SettingsFragment) {
            SensorFragmentFieldSetter.setDevDispatcher(adm34SettingsFragment, this.appComponentImpl.provideConnectionManager());
            SensorFragmentFieldSetter.setDeviceConfiguration(adm34SettingsFragment, this.appComponentImpl.provideDeviceCommands());
            return adm34SettingsFragment;
        }

        private ArchiveSettingsFragment populateArchiveSettings(ArchiveSettingsFragment archiveSettingsFragment) {
            // Assigned directly from another package, so both fields must stay public; the field
            // named viewModelFactory receives the connection.
            archiveSettingsFragment.viewModelFactory = this.appComponentImpl.provideConnectionManager();
            archiveSettingsFragment.deviceConfiguration = this.appComponentImpl.provideDeviceCommands();
            return archiveSettingsFragment;
        }

        private BeaconModeFragment populateBeaconMode(BeaconModeFragment beaconModeFragment) {
            BeaconModeFragmentInjector.injectConnectionManager(beaconModeFragment, this.appComponentImpl.provideConnectionManager());
            BeaconModeFragmentInjector.injectDeviceCommands(beaconModeFragment, this.appComponentImpl.provideDeviceCommands());
            return beaconModeFragment;
        }

// PENDING         private preferences.PreferencesFragment populatePreferences(preferences.PreferencesFragment preferencesFragment) {
// PENDING             preferences.PreferencesFragmentInjector.injectAppSettings(preferencesFragment, (prefs.AppSettings) this.appComponentImpl.appSettingsProvider.get());
// PENDING             return preferencesFragment;
// PENDING         }

        private ConnectFragment populateDeviceStatus(ConnectFragment deviceStatusFragment) {
            // The connect fragment gets only the shared command queue (id 5), no connection
            // object.
            ConnectFragmentFields.injectPresenter(deviceStatusFragment, (CommandProcessor) this.appComponentImpl.commandChannelProvider.get());
            return deviceStatusFragment;
        }

        private ConnectedDeviceFragment populateConnectedDevice(ConnectedDeviceFragment connectedDeviceFragment) {
            // The connection and the commands are picked at this injection and kept by the
            // fragment.
            ConnectedDeviceFragmentFields.injectViewModel(connectedDeviceFragment, this.appComponentImpl.provideConnectionManager());
            ConnectedDeviceFragmentFields.injectStateHolder(connectedDeviceFragment, this.appComponentImpl.provideDeviceCommands());
            return connectedDeviceFragment;
        }

        private ConnectionWaitFragment populateConnectionWait(ConnectionWaitFragment connectionWaitFragment) {
            // Only the connection is injected into this fragment.
            ConnectionWaitFragmentFields.injectViewModel(connectionWaitFragment, this.appComponentImpl.provideConnectionManager());
            return connectionWaitFragment;
        }

        private app.sylerex.HiddenDeviceScanFragment populateHiddenDeviceScan(app.sylerex.HiddenDeviceScanFragment hiddenDeviceScanFragment) {
            // The broadcaster (13) here is the same object the processor below (16) was built
            // over.
            app.sylerex.HiddenDeviceScanFragmentFieldInjector.injectBroadcaster(hiddenDeviceScanFragment, (Broadcaster) this.appComponentImpl.bluetoothStatusProvider.get());
            app.sylerex.HiddenDeviceScanFragmentFieldInjector.injectBroadcastCommandProcessor(hiddenDeviceScanFragment, (BroadcastCommandProcessor) this.appComponentImpl.bluetoothStatusObserverProvider.get());
            // A new credential storage on each injection.
            app.sylerex.HiddenDeviceScanFragmentFieldInjector.injectDeviceCredentialStorage(hiddenDeviceScanFragment, this.appComponentImpl.provideCredentialStorage());
            // Comes from the activity component, so it is the same address keeper the link
            // fragment of this activity receives.
            app.sylerex.HiddenDeviceScanFragmentFieldInjector.injectAddressPrefProcessor(hiddenDeviceScanFragment, (AddressPrefProcessor) this.activityComponentImpl.addressBookProvider.get());
            // The BLE manager (id 2), whatever the preview flag says.
            app.sylerex.HiddenDeviceScanFragmentFieldInjector.injectDeviceDispatcher(hiddenDeviceScanFragment, (BleConnection) this.appComponentImpl.bleConnectionManagerProvider.get());
            return hiddenDeviceScanFragment;
        }

        private adm34.linking.DeviceLinkFragment populateDeviceLink(adm34.linking.DeviceLinkFragment deviceLinkFragment) {
            // New storage per injection; the address keeper on the next line is the per-activity
            // instance.
            LinkFragmentFieldInjector.setDeviceCredentialStorage(deviceLinkFragment, this.appComponentImpl.provideCredentialStorage());
            LinkFragmentFieldInjector.setAddressPrefProcessor(deviceLinkFragment, (AddressPrefProcessor) this.activityComponentImpl.addressBookProvider.get());
            return deviceLinkFragment;
        }

        private MixedModeFragment populateMixedMode(MixedModeFragment mixedModeFragment) {
            // Same connection and commands pair as the other settings screens, each chosen at
            // injection time.
            MixedModeFragmentInjector.injectConnectionManager(mixedModeFragment, this.appComponentImpl.provideConnectionManager());
            MixedModeFragmentInjector.injectDeviceCommands(mixedModeFragment, this.appComponentImpl.provideDeviceCommands());
            return mixedModeFragment;
        }

        private RelayModeFragment populateRelayMode(RelayModeFragment relayModeFragment) {
            // The relay mode screen gets device commands only, no connection.
            RelayModeFragmentInjector.injectDeviceCommands(relayModeFragment, this.appComponentImpl.provideDeviceCommands());
            return relayModeFragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the activity component, so fragment view models use the same key set
            // and get a new view-model builder per call.
            return this.activityComponentImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public void injectAdm31Settings(com.telmefen.adm_ble_configurator.ui.settings.adm31_35.SensorSettingsFragment sensorSettingsFragment) {
            // Fills connection, commands and the shared registry.
            populateAdm31Settings(sensorSettingsFragment);
        }

        @Override
        public void inject(app.sylerex.HiddenDeviceScanFragment hiddenDeviceScanFragment) {
            // Fills five fields from the application and activity components.
            populateHiddenDeviceScan(hiddenDeviceScanFragment);
        }

        /**
         * Does nothing: this fragment receives no members from this component.
         */
        @Override
        public void injectStatusCalc(StatusCalcFragment statusCalcFragment) {
        }

        /**
         * Does nothing; the table root fragment receives no members here.
         */
        @Override
        public void onTableRootReady(TableRootFragment tableRootFragment) {
        }

        @Override
        public void injectAdm34Settings(com.telmefen.adm_ble_configurator.ui.settings.adm34.Adm34SettingsFragment adm34SettingsFragment) {
            // Connection and commands, each chosen at injection time.
            populateAdm34Settings(adm34SettingsFragment);
        }

        @Override
        public void injectMixedMode(MixedModeFragment mixedModeFragment) {
            populateMixedMode(mixedModeFragment);
        }

// PENDING         @Override
// PENDING         public void injectPreferences(preferences.PreferencesFragment preferencesFragment) {
// PENDING             populatePreferences(preferencesFragment);
// PENDING         }

        @Override
        public void attach(TableBrireVioFragment tableBrireVioFragment) {
        }

        @Override
        public void inject(ConnectionErrorFragment connectionErrorFragment) {
            // The connection is handed over through ConnectionErrorBinder.
            populateConnectionError(connectionErrorFragment);
        }

        @Override
        public void injectBeaconMode(BeaconModeFragment beaconModeFragment) {
            populateBeaconMode(beaconModeFragment);
        }

        @Override
        public void inject(Adm32SettingsFragment basicSettingsFragment) {
            populateBasicSettings(basicSettingsFragment);
        }

        @Override
        public void inject(ConnectionWaitFragment connectionWaitFragment) {
            populateConnectionWait(connectionWaitFragment);
        }

        @Override
        public void inject(ConnectedDeviceFragment connectedDeviceFragment) {
            populateConnectedDevice(connectedDeviceFragment);
        }

        @Override
        public void inject(Adm30SettingsFragment tableSettingsFragment) {
            populateTableSettings(tableSettingsFragment);
        }

        @Override
        public void injectA35BeaconMode(A35BeaconModeFragment beaconModeFragment) {
            populateBeaconModeFragment(beaconModeFragment);
        }

        /**
         * Does nothing; the app settings fragment receives no members here.
         */
        @Override
        public void injectAppSettings(AppSettingsFragment appSettingsFragment) {
        }

        /**
         * The connection is looked up afresh for each injection through provideConnectionManager().
         */
        private ConnectionErrorFragment populateConnectionError(ConnectionErrorFragment connectionErrorFragment) {
            // The value bound is whatever provideConnectionManager returns at this moment: the
            // local connection in preview, the BLE manager otherwise.
            ConnectionErrorBinder.bindViewModel(connectionErrorFragment, this.appComponentImpl.provideConnectionManager());
            return connectionErrorFragment;
        }

        @Override
        public void inject(ConnectFragment deviceStatusFragment) {
            populateDeviceStatus(deviceStatusFragment);
        }

        @Override
        public void inject(adm34.linking.DeviceLinkFragment deviceLinkFragment) {
            populateDeviceLink(deviceLinkFragment);
        }

        /**
         * Does nothing; the update progress fragment receives no members here.
         */
        @Override
        public void injectBtUpdateProgress(BtUpdateProgressFragment btUpdateProgressFragment) {
        }

        @Override
        public void inject(ui.relay.RelaySettingsFragment relaySettingsFragment) {
            // Connection, commands and a new credential storage.
            populateRelaySettings(relaySettingsFragment);
        }

        /**
         * Does nothing; the scan fragment receives no members here.
         */
        @Override
        public void inject(ScanFragment scanFragment) {
        }

        @Override
        public void inject(PermissionFragment permissionFragment) {
            // Every permission fragment in one activity gets the same Dispatcher, built over that
            // activity on first use.
            FragmentInjectorHelper.injectDispatcher(permissionFragment, (Dispatcher) this.activityComponentImpl.dispatcherProvider.get());
        }

        /**
         * Does nothing; the link process fragment receives no members here.
         */
        @Override
        public void injectLinkProcess(LinkProcessFragment linkProcessFragment) {
        }

        /**
         * Does nothing; the update selection fragment receives no members here.
         */
        @Override
        public void injectBtUpdateSelection(BtUpdateSelectionFragment btUpdateSelectionFragment) {
        }

        @Override
        public void injectArchiveSettingsScreen(ArchiveSettingsFragment archiveSettingsFragment) {
            // Sets the two public fields directly.
            populateArchiveSettings(archiveSettingsFragment);
        }

        @Override
        public void injectRelayModeScreen(RelayModeFragment relayModeFragment) {
            // Device commands only, following the preview flag at injection time.
            populateRelayMode(relayModeFragment);
        }
    }


}
