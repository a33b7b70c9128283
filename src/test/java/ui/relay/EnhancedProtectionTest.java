package ui.relay;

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
import androidx.recyclerview.widget.RecyclerView;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.archive.ArchiveRegistryImpl;
import app.device2.DeviceController;
import app.model.AdmModel;
import app.transport.ObservableSourceImpl;
import app.transport.QueueCommandProcessor;

import ble.broadcast.BleBroadcaster;
import ble.connection.ConnectionRouter;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionInjector;
import ble.gatt.ConnectionStage;
import ble.gatt.DeviceConnection;

import com.google.android.material.textview.MaterialTextView;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.settings.adm33.EnhancedProtectionPreference;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.RelayModeFragmentTest;

import dagger.hilt.internal.GeneratedComponentManager;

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
import java.util.List;
import java.util.function.BooleanSupplier;

import scanner.BluetoothDeviceScanner;

/** ADM33 enhanced protection: the styled switch row of the relay page turns it on in the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RelayModeFragmentTest.HostApp.class)
public class EnhancedProtectionTest {
    /** The app's activities are AppCompat ones, whose inflater makes the row's title a MaterialTextView. */
    public static class Host extends AppCompatActivity implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new RelaySettingsFragmentTest.Component();
        }
    }

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void switchRowTurnsProtectionOnInTheDevice() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:33", AdmModel.ADM33, "ADM33").setFirmware(22, 0).setValue(12, 0);
        AdmSettingsStub.install(device);
        device.setValue(13, 1);
        device.advertise();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BleGattClient client = new BleGattClient();
        ConnectionInjector.setAdapter(client, adapter);
        ConnectionInjector.setContext(client, RuntimeEnvironment.getApplication());
        ConnectionRouter router = new ConnectionRouter(client, client, client);
        QueueCommandProcessor processor = new QueueCommandProcessor(router);
        RelaySettingsFragmentTest.controller = new DeviceController(processor);
        RelaySettingsFragmentTest.connection = new DeviceConnection(client, processor, new ObservableSourceImpl(router),
                RelaySettingsFragmentTest.controller, new BluetoothDeviceScanner(adapter), new BleBroadcaster(adapter, capability -> true), new ArchiveRegistryImpl());
        List<ConnectionStage> stages = new ArrayList<>();
        RelaySettingsFragmentTest.connection.addObserver((stage, code, error) -> stages.add(stage));
        RelaySettingsFragmentTest.connection.connect(device.getAddress(), "", 30);
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));

        ActivityController<Host> started = Robolectric.buildActivity(Host.class);
        started.get().setTheme(R.style.Theme_App);
        Host activity = started.setup().get();
        RelaySettingsFragmentTest.PageHost host = new RelaySettingsFragmentTest.PageHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        RelaySettingsFragment page = new RelaySettingsFragment();
        host.getChildFragmentManager().beginTransaction().add(RelaySettingsFragmentTest.PageHost.PAGE, page).commitNow();
        waitFor(() -> page.getView() != null && page.getView().getVisibility() == View.VISIBLE);
        SwitchPreferenceCompat protection = page.findPreference("security_relay_enhanced_protection_preference");
        assertTrue(protection instanceof EnhancedProtectionPreference);

        protection.callChangeListener(true);

        waitFor(() -> (device.value(12) & 32) != 0 && protection.isChecked());
        assertEquals(activity.getString(R.string.text_enhanced_protection_on_title), String.valueOf(protection.getTitle()));
        // the row is drawn with its own title style (its title view is the activity's MaterialTextView)
        page.scrollToPreference(protection);
        waitFor(() -> findRow(page.getListView(), protection.getTitle()) != null);
        assertTrue(findRow(page.getListView(), protection.getTitle()) instanceof MaterialTextView);
    }

    private static TextView findRow(RecyclerView list, CharSequence title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(android.R.id.title);
            if (view != null && title.toString().contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }
}
