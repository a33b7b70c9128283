package ui.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.archive.ArchiveRegistryImpl;
import app.device2.DeviceController;
import app.model.AdmModel;
import app.transport.ObservableSourceImpl;
import app.transport.QueueCommandProcessor;

import ble.connection.ConnectionRouter;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionInjector;
import ble.gatt.ConnectionStage;
import ble.gatt.DeviceConnection;

import broadcasting.BroadcastCommand;
import broadcasting.BroadcastListener;
import broadcasting.Broadcaster;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.RelayModeFragmentTest;

import credentials.DeviceCredentialStorage;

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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import scanner.BluetoothDeviceScanner;
import testing.FragmentComponentBase;
import ui.datetime.BooleanListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = RelayModeFragmentTest.HostApp.class)
public class RelaySettingsFragmentTest {
    static DeviceConnection connection;
    static DeviceController controller;

    /** The connected-device screen's place: an activity whose page host holds the relay page. */
    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_App);
            super.onCreate(savedInstanceState);
        }

        @Override
        public Object generatedComponent() {
            return new Component();
        }
    }

    public static class PageHost extends Fragment implements BooleanListener {
        static final int PAGE = View.generateViewId();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(requireContext());
            page.setId(PAGE);
            return page;
        }

        @Override
        public void onChanged(boolean value) {
        }
    }

    static class Component extends FragmentComponentBase implements RelaySettingsInjector, DefaultViewModelFactories.FragmentEntryPoint {
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    RuntimeEnvironment.getApplication(), Collections.emptySet(), null);
        }

        @Override
        public void inject(RelaySettingsFragment fragment) {
            SensorFragmentFieldSetter.setDevDispatcher(fragment, connection);
            SensorFragmentFieldSetter.setDeviceConfiguration(fragment, controller);
            RelaySettingsBinder.setRelayStorage(fragment, new DeviceCredentialStorage(RuntimeEnvironment.getApplication()));
        }
    }

    private AdmDeviceStub device;
    private AdmSettingsStub settings;
    private HostActivity activity;

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                fail("timed out " + AdmDeviceStub.find("C0:00:00:00:00:33").received());
            }
            Thread.sleep(10);
        }
    }

    /** Connects to a stand-in ADM33 as the app does and opens its relay page. */
    private RelaySettingsFragment open() throws Exception {
        device = AdmDeviceStub.create("C0:00:00:00:00:33", AdmModel.ADM33, "ADM33").setFirmware(22, 0);
        settings = AdmSettingsStub.install(device);
        device.setValue(13, 1);
        device.advertise();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BleGattClient client = new BleGattClient();
        ConnectionInjector.setAdapter(client, adapter);
        ConnectionInjector.setContext(client, RuntimeEnvironment.getApplication());
        ConnectionRouter router = new ConnectionRouter(client, client, client);
        QueueCommandProcessor processor = new QueueCommandProcessor(router);
        controller = new DeviceController(processor);
        connection = new DeviceConnection(client, processor, new ObservableSourceImpl(router), controller,
                new BluetoothDeviceScanner(adapter), new Broadcaster() {
                    public boolean isSupported() { return false; }
                    public boolean initialize() { return false; }
                    public void startBroadcast(BroadcastCommand command) { }
                    public void stopBroadcast() { }
                    public void addListener(BroadcastListener listener) { }
                    public void removeListener(BroadcastListener listener) { }
                }, new ArchiveRegistryImpl());
        List<ConnectionStage> stages = new ArrayList<>();
        connection.addObserver((stage, code, error) -> stages.add(stage));
        connection.connect(device.getAddress(), "", 30);
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));

        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PageHost host = new PageHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        RelaySettingsFragment fragment = new RelaySettingsFragment();
        host.getChildFragmentManager().beginTransaction().add(PageHost.PAGE, fragment).commitNow();
        waitFor(() -> fragment.getView() != null && fragment.getView().getVisibility() == View.VISIBLE
                && "1".equals(((ListPreference) fragment.findPreference("relay_type")).getValue()));
        return fragment;
    }

    @Test
    public void relayTypeAndTestSwitchReachTheDevice() throws Exception {
        RelaySettingsFragment fragment = open();

        Preference type = fragment.findPreference("relay_type");
        type.callChangeListener("3");
        fragment.findPreference("relay_state").callChangeListener(true);

        waitFor(() -> Integer.valueOf(3).equals(device.value(13)) && Integer.valueOf(1).equals(device.value(20)));
        // The settings read back show the second inverse checkbox that type 3 has.
        waitFor(() -> fragment.findPreference("relay_inverse_preference_2").isVisible());
    }

    @Test
    public void alarmTimeoutSetsTheKeepAlivePeriod() throws Exception {
        RelaySettingsFragment fragment = open();

        fragment.findPreference("relay_alarm_timeout").callChangeListener(2);
        waitFor(() -> Integer.valueOf(2).equals(device.value(18)));

        // The restarted keep-alive sends the relay state at once and every 1.5 s (75% of the 2 s
        // timeout), not every 7.5 s.
        long before = device.received().stream().filter(c -> c.startsWith("sr")).count();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(device.received().stream().filter(c -> c.startsWith("sr")).count() - before >= 4);
    }

    @Test
    public void refusedWriteShowsTheScreensError() throws Exception {
        RelaySettingsFragment fragment = open();
        settings.reject("aa");

        fragment.findPreference("relay_alarm_action").callChangeListener("2");

        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("The device did not take the alarm action",
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}
