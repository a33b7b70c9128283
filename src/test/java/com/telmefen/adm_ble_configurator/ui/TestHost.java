package com.telmefen.adm_ble_configurator.ui;

import testing.FragmentComponentBase;
import testing.ViewModels;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;

import app.archive.ArchiveReader;
import app.archive.ArchiveRegistryImpl;
import app.report.SpreadsheetReportWriter;
import app.requirements.Dispatcher;
import app.resources.PermissionFragment;
import app.ui.fragments.ConnectionWaitFragmentFields;
import app.ui.fragments.ConnectionWaitFragmentInjector;

import ble.gatt.BleConnection;
import ble.gatt.ConnectionStage;
import ble.gatt.ConnectionStageListener;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.connection.ConnectionWaitFragment;
import com.telmefen.adm_ble_configurator.ui.scan.ScanFragment;
import com.telmefen.adm_ble_configurator.ui.scan.ScanViewModel;
import com.telmefen.uicommon.common_features.ConnectionErrorFragment;

import broadcasting.BroadcastCommand;
import broadcasting.BroadcastListener;
import broadcasting.Broadcaster;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import scanner.BluetoothDeviceScanner;
import terminal.ui.ConnectionErrorBinder;
import terminal.ui.ConnectionErrorInjector;
import terminal.ui.ToolbarHost;
import toolbar.ToolbarActions;
import update.UpdateChecker;

/**
 * Stands in for the app's MainActivity and DI component while they are not in the build: a
 * toolbar, a navigation host on the app's nav graph, and a component that injects the scan and
 * connection screens. The connection records its calls and lets a test report stages, as the BLE
 * layer would; the scanner is the app's own, hearing the stand-in devices.
 */
public final class TestHost {
    public static final List<ConnectionStageListener> observers = new ArrayList<>();
    public static final List<String> calls = new ArrayList<>();
    public static int startDestination = R.id.nav_scan;
    public static final BleConnection connection = (BleConnection) Proxy.newProxyInstance(
            BleConnection.class.getClassLoader(), new Class<?>[]{BleConnection.class}, (proxy, method, args) -> {
                calls.add(method.getName() + (args != null && args.length > 0 && args[0] instanceof String ? " " + args[0] : ""));
                switch (method.getName()) {
                    case "addObserver": observers.add((ConnectionStageListener) args[0]); return null;
                    case "removeObserver": observers.remove(args[0]); return null;
                    case "getConnectionState": return ConnectionStage.CONNECTING;
                    case "getAddress": return "C0:00:00:00:00:41";
                    case "isConnected": return false;
                    default: return null;
                }
            });

    private TestHost() {
    }

    public static void reportStage(ConnectionStage stage, int code, Throwable error) {
        for (ConnectionStageListener observer : new ArrayList<>(observers)) {
            observer.onConnectionStageChanged(stage, code, error);
        }
    }

    public static class HostApp extends Application implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return (AppEntry) Collections::emptySet;
        }
    }

    interface AppEntry extends GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    }

    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object>, ToolbarHost {
        private Toolbar toolbar;
        private NavController navController;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_App);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            toolbar = new Toolbar(this);
            root.addView(toolbar);
            FragmentContainerView container = new FragmentContainerView(this);
            container.setId(View.generateViewId());
            root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1200));
            setContentView(root);
            NavHostFragment host = new NavHostFragment();
            getSupportFragmentManager().beginTransaction().add(container.getId(), host)
                    .setPrimaryNavigationFragment(host).commitNow();
            navController = host.getNavController();
            NavGraph graph = navController.getNavInflater().inflate(R.xml.nav_graph);
            graph.setStartDestination(startDestination);
            navController.setGraph(graph);
        }

        public NavController getNavController() {
            return navController;
        }

        @Override
        public Object generatedComponent() {
            return new Component(getApplication());
        }

        @Override
        public Toolbar getToolbar() {
            return toolbar;
        }

        @Override
        public ToolbarActions getToolbarActions() {
            return null;
        }

        @Override
        public AppBarConfiguration getAppBarConfiguration() {
            return null;
        }
    }

    static class Component extends FragmentComponentBase implements DefaultViewModelFactories.FragmentEntryPoint, common.FragmentInjector, app.resources.FragmentInjector, ConnectionWaitFragmentInjector, ConnectionErrorInjector {
        private final Application application;

        Component(Application application) {
            this.application = application;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // makes the scan screen's view model from the app's own parts
            return ViewModels.factories(ScanViewModel.class, () -> {
                Broadcaster manager = new Broadcaster() {
                    private boolean connected;

                    @Override
                    public boolean isSupported() {
                        return connected;
                    }

                    @Override
                    public boolean initialize() {
                        connected = true;
                        return true;
                    }

                    @Override
                    public void startBroadcast(BroadcastCommand command) {
                    }

                    @Override
                    public void stopBroadcast() {
                        connected = false;
                    }

                    @Override
                    public void addListener(BroadcastListener listener) {
                    }

                    @Override
                    public void removeListener(BroadcastListener listener) {
                    }
                };
                return new ScanViewModel(application, manager, new ArchiveReader(), connection, connection,
                        new BluetoothDeviceScanner(BluetoothAdapter.getDefaultAdapter()), new UpdateChecker(application),
                        new ArchiveRegistryImpl(), new SpreadsheetReportWriter(application));
            });
        }

        @Override
        public void inject(ScanFragment fragment) {
        }

        @Override
        public void inject(PermissionFragment fragment) {
            fragment.reqDispatcher = new Dispatcher(fragment.requireActivity());
        }

        @Override
        public void inject(ConnectionWaitFragment fragment) {
            ConnectionWaitFragmentFields.injectViewModel(fragment, connection);
        }

        @Override
        public void inject(ConnectionErrorFragment fragment) {
            ConnectionErrorBinder.bindViewModel(fragment, connection);
        }
    }
}
