package com.telmefen.adm_ble_configurator.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;

import app.ui.fragments.ConnectionWaitFragmentFields;
import app.ui.fragments.ConnectionWaitFragmentInjector;

import ble.gatt.BleConnection;
import ble.gatt.ConnectionStage;
import ble.gatt.ConnectionStageListener;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.common_features.ConnectionErrorFragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import terminal.ui.ConnectionErrorBinder;
import terminal.ui.ConnectionErrorInjector;
import terminal.ui.ToolbarHost;
import toolbar.ToolbarActions;

/**
 * A connection that fails while the wait screen is shown ends on the connection-error screen, and
 * its button goes back to the start. The activity and its component stand in for the app's
 * MainActivity and DI component; the connection reports what the BLE layer reports for a device
 * the scanner cannot find (DISCONNECTED, code 3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectionFailureTest.HostApp.class)
public class ConnectionFailureTest {
    static final List<ConnectionStageListener> observers = new ArrayList<>();
    static final List<String> calls = new ArrayList<>();
    static final BleConnection connection = (BleConnection) Proxy.newProxyInstance(
            BleConnection.class.getClassLoader(), new Class<?>[]{BleConnection.class}, (proxy, method, args) -> {
                calls.add(method.getName());
                switch (method.getName()) {
                    case "addObserver": observers.add((ConnectionStageListener) args[0]); return null;
                    case "removeObserver": observers.remove(args[0]); return null;
                    case "getConnectionState": return ConnectionStage.CONNECTING;
                    case "getAddress": return "C0:00:00:00:00:41";
                    case "isConnected": return false;
                    default: return null;
                }
            });

    public static class HostApp extends Application implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return (AppEntry) Collections::emptySet;
        }
    }

    interface AppEntry extends GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    }

    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object>, ToolbarHost {
        Toolbar toolbar;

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
            root.addView(container);
            setContentView(root);
            NavHostFragment host = new NavHostFragment();
            getSupportFragmentManager().beginTransaction().add(container.getId(), host).setPrimaryNavigationFragment(host).commitNow();
            NavController controller = host.getNavController();
            NavGraph graph = controller.getNavInflater().inflate(R.xml.nav_graph);
            graph.setStartDestination(R.id.nav_connection_wait);
            controller.setGraph(graph);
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

    static class Component implements GeneratedComponent, FragmentComponent, FragmentComponentBuilder,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint, DefaultViewModelFactories.FragmentEntryPoint,
            ConnectionWaitFragmentInjector, ConnectionErrorInjector {
        final Application application;

        Component(Application application) {
            this.application = application;
        }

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

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application,
                    Collections.emptySet(), null);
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unreachableDeviceEndsOnTheErrorScreenAndRetryGoesBack() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        idle();
        NavController controller = NavHostFragment.findNavController(
                activity.getSupportFragmentManager().getPrimaryNavigationFragment());
        assertEquals(R.id.nav_connection_wait, controller.getCurrentDestination().getId());
        assertEquals(1, observers.size());

        observers.get(0).onConnectionStageChanged(ConnectionStage.DISCONNECTED, 3,
                new IllegalArgumentException("Device not found"));
        idle();

        assertEquals(R.id.connection_error_destination, controller.getCurrentDestination().getId());
        TextView title = activity.findViewById(R.id.error_title_text);
        TextView reason = activity.findViewById(R.id.read_error_text);
        TextView message = activity.findViewById(R.id.error_message_text);
        assertEquals(activity.getString(R.string.connection_error_title), title.getText().toString());
        assertEquals("Device not found", reason.getText().toString());
        assertEquals(activity.getString(R.string.connection_error_message_generic), message.getText().toString());

        activity.findViewById(R.id.retry_button).performClick();
        idle();

        assertEquals(R.id.nav_connection_wait, controller.getCurrentDestination().getId());
        assertTrue(calls.contains("isConnected"));
    }
}
