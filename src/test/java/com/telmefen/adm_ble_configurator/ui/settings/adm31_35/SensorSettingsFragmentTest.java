package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import testing.FragmentComponentBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.SwitchPreferenceCompat;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.archive.ArchiveRegistryImpl;
import app.device2.DeviceController;
import app.model.AdmModel;
import app.transport.ObservableSourceImpl;
import app.transport.QueueCommandProcessor;

import ble.broadcast.BleBroadcaster;
import ble.connection.ConnectionEvent;
import ble.connection.ConnectionRouter;
import ble.gatt.BleConnection;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionInjector;
import ble.gatt.ConnectionStage;
import ble.gatt.DeviceConnection;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;
import com.telmefen.uicommon.custom_preferences.FloatPreference;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.internal.GeneratedComponentManager;

import device.settings.SensorFragmentFieldSetter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import scanner.BluetoothDeviceScanner;

import ui.datetime.BooleanListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.HostApp.class)
public class SensorSettingsFragmentTest {
    static final int PAGE = 1;
    static DeviceController controller;
    static BleConnection connection;

    /** Activity whose component injects the sensor page with the stand-in device's controller. */
    public static class Host extends AppCompatActivity implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new Component();
        }
    }

    /** The page's parent, told of the progress as the connected-device screen is. */
    public static class Pages extends Fragment implements BooleanListener {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(PAGE);
            return frame;
        }

        @Override
        public void onChanged(boolean value) {
        }
    }

    static class Component extends FragmentComponentBase implements DefaultViewModelFactories.FragmentEntryPoint, SensorSettingsFragmentInjector {
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(RuntimeEnvironment.getApplication(),
                    Collections.emptySet(), null);
        }

        @Override
        public void injectAdm31Settings(SensorSettingsFragment fragment) {
            SensorFragmentFieldSetter.setDevDispatcher(fragment, connection);
            SensorFragmentFieldSetter.setDeviceConfiguration(fragment, controller);
        }
    }

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // the page shows itself at least 500 ms after its values are bound
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void sensorSwitchesAndSilentPeriodReachTheDevice() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:35", AdmModel.ADM35, "ADM35").setFirmware(11, 0).setValue(12, 0);
        AdmSettingsStub.install(device);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BleGattClient client = new BleGattClient();
        ConnectionInjector.setAdapter(client, adapter);
        ConnectionInjector.setContext(client, RuntimeEnvironment.getApplication());
        ConnectionRouter router = new ConnectionRouter(client, client, client);
        QueueCommandProcessor processor = new QueueCommandProcessor(router);
        List<ConnectionStage> stages = new ArrayList<>();
        client.getStateStream().subscribe(e -> stages.add(((ConnectionEvent) e).getState()));
        client.requireBonding(true);
        client.setDeviceAddress(device.getAddress());
        waitFor(() -> stages.contains(ConnectionStage.CONNECTED));
        processor.start();
        processor.resume();
        controller = new DeviceController(processor);
        connection = new DeviceConnection(client, processor, new ObservableSourceImpl(router), controller,
                new BluetoothDeviceScanner(adapter), new BleBroadcaster(adapter, capability -> true), new ArchiveRegistryImpl());

        ActivityController<Host> started = Robolectric.buildActivity(Host.class);
        started.get().setTheme(R.style.Theme_App);
        Host activity = started.setup().get();
        Pages pages = new Pages();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages).commitNow();
        SensorSettingsFragment screen = SensorSettingsFragment.createInstance();
        pages.getChildFragmentManager().beginTransaction().add(PAGE, screen).commitNow();
        waitFor(() -> screen.getView().getVisibility() == View.VISIBLE);
        SwitchPreferenceCompat hall = screen.findPreference("sensor_hall_sensor_state");
        SwitchPreferenceCompat reedSwitch = screen.findPreference("external_gerkon_state");

        hall.performClick();
        waitFor(() -> (device.value(12) & 64) != 0);

        // the screen's own rule: the reed switch and the Hall sensor exclude each other
        reedSwitch.performClick();
        assertFalse(hall.isChecked());
        assertEquals(activity.getString(R.string.hall_gerkon_conflict), ShadowToast.getTextOfLatestToast());
        waitFor(() -> (device.value(12) & 4) != 0);

        // 2.5 s on the slider: 2 s shown, sent as 3 in the extended range
        FloatPreference silentPeriod = screen.findPreference("sensor_silent_period");
        silentPeriod.callChangeListener(250);
        waitFor(() -> Integer.valueOf(3).equals(device.value(10)));
        assertEquals("2 s", String.valueOf(silentPeriod.getSummary()));
    }
}
