/*
 * Builds the app's BLE stack: BleGattClient, a ConnectionRouter over it and a
 * QueueCommandProcessor on the router, for tests that talk to a device from AdmDeviceStub. connect
 * drives the bare client to a bonded connection and starts the queue. connection then wraps the
 * same client, processor and router in the app's DeviceConnection, and dial connects through that.
 * The stages list is shared, so a test using both connect and dial sees the client's stages
 * followed by the connection's.
 */
package testing;

import android.bluetooth.BluetoothAdapter;

import app.archive.ArchiveRegistryImpl;
import app.device2.DeviceController;
import app.transport.ObservableSourceImpl;
import app.transport.QueueCommandProcessor;

import ble.broadcast.BleBroadcaster;
import ble.connection.ConnectionEvent;
import ble.connection.ConnectionRouter;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionInjector;
import ble.gatt.ConnectionStage;
import ble.gatt.DeviceConnection;

import broadcasting.BroadcastCommand;
import broadcasting.BroadcastListener;
import broadcasting.Broadcaster;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import scanner.BluetoothDeviceScanner;

/**
 * The app's own BLE client, router and command queue, wired as the app wires them, for talking to a
 * stand-in device.
 */
public final class StandInLink {
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final BleGattClient client = new BleGattClient();
    public final ConnectionRouter router;
    public final QueueCommandProcessor processor;
    /** The stages the client (after connect) or the connection (after dial) went through. */
    public final List<ConnectionStage> stages = new ArrayList<>();
    public DeviceConnection connection;

    public StandInLink() {
        // Adapter and context are set on the client before the router wraps it.
        ConnectionInjector.setAdapter(client, adapter);
        ConnectionInjector.setContext(client, RuntimeEnvironment.getApplication());
        // The client fills all three roles the router takes.
        router = new ConnectionRouter(client, client, client);
        processor = new QueueCommandProcessor(router);
    }

    /** Connects the client straight to the stand-in device, bonded, and starts the command queue. */
    public static StandInLink connect(String address) throws InterruptedException {
        StandInLink link = new StandInLink();
        // The subscription comes before the address is set, so the earliest stages are recorded
        // too.
        link.client.getStateStream().subscribe(e -> link.stages.add(((ConnectionEvent) e).getState()));
        link.client.requireBonding(true);
        link.client.setDeviceAddress(address);
        Wait.waitFor(() -> link.stages.contains(ConnectionStage.CONNECTED));
        // The queue is started and resumed only after CONNECTED has been seen.
        link.processor.start();
        link.processor.resume();
        return link;
    }

    /** The app's device connection on this link; it advertises on the phone's adapter, or broadcasts nothing. */
    public DeviceConnection connection(DeviceController controller, boolean advertises) {
        // Each call builds a new DeviceConnection with its own scanner and archive registry and
        // replaces the field; dial uses the latest one.
        connection = new DeviceConnection(client, processor, new ObservableSourceImpl(router), controller,
                new BluetoothDeviceScanner(adapter), advertises ? new BleBroadcaster(adapter, capability -> true) : new Broadcaster() {
                    public boolean isSupported() { return false; }
                    public boolean initialize() { return false; }
                    public void startBroadcast(BroadcastCommand command) { }
                    public void stopBroadcast() { }
                    public void addListener(BroadcastListener listener) { }
                    public void removeListener(BroadcastListener listener) { }
                }, new ArchiveRegistryImpl());
        return connection;
    }

    /** Connects the device connection to the stand-in device as the app does, recording its stages. */
    public void dial(String address) {
        // The observer is added before connect so that the first stage is recorded. connection()
        // must have been called first, or the field is still null.
        connection.addObserver((stage, code, error) -> stages.add(stage));
        connection.connect(address, "", 30);
    }
}
