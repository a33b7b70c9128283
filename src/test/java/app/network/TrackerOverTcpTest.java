package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Wait.waitFor;

import android.bluetooth.BluetoothAdapter;

import app.bluetooth.BluetoothClassicConnection;
import app.command2.Command;
import app.model.LegacyModel;
import app.transport.ResponseReader;
import app.transport.QueueCommandProcessor;
import ble.connection.ConnectionRouter;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionStage;
import device.control.UnitFactory;
import device.control.UnitManager;
import device.protocol.NameCommand;
import device.update.DeviceInfo;

import io.reactivex.rxjava3.observers.TestObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import parser.PacketParser;
import tracker.TrackerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TrackerOverTcpTest {
    private static final String TRACKER = "861234567890123";

    private TrackerStandIn tracker;
    private AuthenticationHandler handler;
    private UnitManager units;
    private final List<ConnectionStage> stages = new CopyOnWriteArrayList<>();

    @Before
    public void connect() throws Exception {
        tracker = new TrackerStandIn(TRACKER, "KEY1", "ADM333", 40, "1234");
        System.setProperty("tracker.host", "127.0.0.1");
        System.setProperty("tracker.port", String.valueOf(tracker.getPort()));

        NetworkConnection net = new NetworkConnection(new PacketParser());
        // All three transports go into the router, but this test only uses the network one.
        ConnectionRouter router = new ConnectionRouter(net,
                new BluetoothClassicConnection(new PacketParser(), BluetoothAdapter.getDefaultAdapter()), new BleGattClient());
        QueueCommandProcessor processor = new QueueCommandProcessor(router);
        units = new UnitFactory(processor, new ResponseReader(router));
        handler = new AuthenticationHandler(net, units);
        handler.addListener((stage, code, error) -> stages.add(stage));

        handler.connect(TRACKER, "KEY1", 0);
        // Every test begins with a prepared connection, so its own waits only cover what it does
        // next.
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));
    }

    @After
    public void close() throws Exception {
        handler.requestDisconnect();
        tracker.close();
        System.clearProperty("tracker.host");
        System.clearProperty("tracker.port");
    }

    /**
     * Blocks until the command's single result arrives and returns it.
     */
    private Object send(Command command) throws InterruptedException {
        TestObserver<Object> result = units.sendCommand(command).test();
        waitFor(() -> result.values().size() == 1);
        return result.values().get(0);
    }

    @Test
    public void handshakeAuthenticatesAndWhoGivesModelAndFirmware() throws Exception {
        // Authentication completes before the device is prepared.
        assertTrue(stages.indexOf(ConnectionStage.AUTH_COMPLETED) < stages.indexOf(ConnectionStage.DEVICE_PREPARED));

        TestObserver<Object> state = handler.getStateObservable().test();
        waitFor(() -> state.values().size() == 1);
        DeviceInfo info = (DeviceInfo) state.values().get(0);
        assertEquals(LegacyModel.ADM333N, info.getDeviceType());
        assertEquals(40, info.getCurrentVersion());
    }

    @Test
    public void passwordPromptRefusesWrongAndAcceptsRight() throws Exception {
        // Clearing removes the stages from @Before; otherwise the DEVICE_PREPARED wait below would
        // pass at once.
        stages.clear();
        // A wrong password leads back to AUTH_REQUESTED instead of preparing the device.
        handler.authenticate("0000");
        waitFor(() -> stages.contains(ConnectionStage.AUTH_REQUESTED));

        handler.authenticate("1234");
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));
    }

    @Test
    public void nameIsWrittenAndReadBack() throws Exception {
        // With a value the command writes the name; without one it reads it back.
        send(new NameCommand("Truck 7"));
        assertEquals("Truck 7", send(new NameCommand()));
    }
}
