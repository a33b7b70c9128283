package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import app.model.LegacyModel;
import app.network.NetworkConnection;
import app.transport.QueueCommandProcessor;
import app.transport.ResponseReader;
import ble.connection.ConnectionRouter;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionStage;
import device.control.UnitFactory;
import device.update.DeviceInfo;

import io.reactivex.rxjava3.observers.TestObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parser.PacketParser;
import tracker.TrackerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TrackerOverBluetoothTest {
    /**
     * Stages are appended from the connection's threads while the test thread polls them, hence a
     * copy-on-write list.
     */
    private final List<ConnectionStage> stages = new CopyOnWriteArrayList<>();

    @Test
    public void trackerConnectsWithItsPasswordAndTellsItsModel() throws Exception {
        // BLUETOOTH_CONNECT is granted so the connection may use the adapter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        TrackerStandIn tracker = new TrackerStandIn(adapter.getRemoteDevice("00:11:22:33:44:55"), "ADM333V2", 43, "1234");

        BluetoothClassicConnection btc = new BluetoothClassicConnection(new PacketParser(), adapter);
        ConnectionRouter router = new ConnectionRouter(new NetworkConnection(new PacketParser()), btc, new BleGattClient());
        UnitFactory units = new UnitFactory(new QueueCommandProcessor(router), new ResponseReader(router));
        // The controller uses the Classic connection directly and the router-backed units for
        // commands.
        DeviceStartCommand controller = new DeviceStartCommand(btc, units);
        controller.addListener((stage, code, error) -> stages.add(stage));

        controller.connect("00:11:22:33:44:55", "1234", 0);
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));
        // Password authentication must be awaited before the device counts as prepared.
        assertTrue(stages.indexOf(ConnectionStage.AUTH_WAITING) < stages.indexOf(ConnectionStage.DEVICE_PREPARED));

        TestObserver<Object> state = controller.getStateObservable().test();
        // The state observable's first value is taken as the device's identity.
        waitFor(() -> state.values().size() == 1);
        DeviceInfo info = (DeviceInfo) state.values().get(0);
        assertEquals(LegacyModel.ADM333V2, info.getDeviceType());
        assertEquals(43, info.getCurrentVersion());

        controller.requestDisconnect();
        tracker.close();
    }
}
