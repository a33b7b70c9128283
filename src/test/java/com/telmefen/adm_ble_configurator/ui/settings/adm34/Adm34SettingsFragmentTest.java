package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import testing.FragmentComponentBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.telmefen.adm_ble_configurator.ui.settings.adm31_35.SensorSettingsFragmentTest;
import com.telmefen.uicommon.custom_preferences.ThemedListPreference;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.internal.GeneratedComponentManager;

import device.settings.SensorFragmentFieldSetter;

import di.Adm34SettingsInjector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import scanner.BluetoothDeviceScanner;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.HostApp.class)
public class Adm34SettingsFragmentTest {
    static AdmDeviceStub device;
    static AdmSettingsStub settings;
    static DeviceController controller;
    static BleConnection connection;

    /** Activity whose component injects the ADM34 page with the stand-in device's controller. */
    public static class Host extends AppCompatActivity implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new Component();
        }
    }

    static class Component extends FragmentComponentBase implements DefaultViewModelFactories.FragmentEntryPoint, Adm34SettingsInjector {
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(RuntimeEnvironment.getApplication(),
                    Collections.emptySet(), null);
        }

        @Override
        public void injectAdm34Settings(Adm34SettingsFragment fragment) {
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (System.currentTimeMillis() > end) {
                fail("timed out " + device.received());
            }
            Thread.sleep(10);
        }
    }

    /** Opens the page of a stand-in ADM34 in relay mode (work mode 0,0) as a page of the device screen. */
    private Adm34SettingsFragment open() throws Exception {
        device = AdmDeviceStub.create("C0:00:00:00:00:34", AdmModel.ADM34, "ADM34").setValue(12, 0).setValue(1, 2500);
        settings = AdmSettingsStub.install(device);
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
        SensorSettingsFragmentTest.Pages pages = new SensorSettingsFragmentTest.Pages();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages).commitNow();
        Adm34SettingsFragment screen = Adm34SettingsFragment.newInstance();
        pages.getChildFragmentManager().beginTransaction().add(pages.requireView().getId(), screen).commitNow();
        waitFor(() -> screen.getView().getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void workModeAndSoundReachTheDevice() throws Exception {
        Adm34SettingsFragment screen = open();
        ThemedListPreference workMode = screen.findPreference("adm34_work_mode_pref");
        assertEquals("0", workMode.getValue());
        assertEquals("2.5 s", String.valueOf(screen.findPreference("settings_tick_interval").getSummary()));

        workMode.callChangeListener("1");
        waitFor(() -> "1,0".equals(settings.text("wm")));
        assertEquals("1", workMode.getValue());

        SwitchPreferenceCompat sound = screen.findPreference("settings_sound_accompaniment");
        sound.performClick();
        waitFor(() -> (device.value(12) & 512) != 0);
        // written settings are saved on the device when the page closes
        screen.getParentFragmentManager().beginTransaction().remove(screen).commitNow();
        waitFor(() -> device.received().contains("sc"));
    }

    @Test
    public void refusedWorkModeShowsTheScreensError() throws Exception {
        Adm34SettingsFragment screen = open();
        settings.reject("wm");

        screen.findPreference("adm34_work_mode_pref").callChangeListener("1");
        String error = screen.getString(R.string.message_fail);
        waitFor(() -> error.contentEquals(((TextView) screen.requireActivity().findViewById(R.id.snackbar_text)) == null
                ? "" : ((TextView) screen.requireActivity().findViewById(R.id.snackbar_text)).getText()));
        assertEquals("0,0", settings.text("wm"));
        assertTrue(screen.findPreference("advertising_settings_pref").isEnabled());
    }
}
