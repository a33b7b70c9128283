/*
 * Drives DeviceConnection against simulated ADM devices under Robolectric. The tests cover
 * connecting, password checks, an unreachable device, PHY changes, a failed advertisement and
 * reconnecting after a dropped link. Each test wires a connection through StandInLink, calls
 * connect, then polls with waitFor until the recorded stages reach the one expected. The observer
 * added in newConnection appends each stage and its code, and the assertions read them back.
 */
package ble.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import admdevice.AdmDeviceStub;
import admstorage.AdmStorageStub;

import app.device2.DeviceController;
import app.model.AdmModel;

import device.update.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testing.StandInLink;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionTest {
    /**
     * Both lists are filled in pairs by the observer, so codes.get(i) is the code that came with
     * stages.get(i).
     */
    private final List<ConnectionStage> stages = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();

    @After
    public void tearDown() {
        // Device stubs are created and found through static methods, so they are cleared after
        // each test to keep one test's addresses out of the next.
        AdmDeviceStub.clear();
    }

    /** The connection as the app wires it: GATT client, router, command queue, settings. */
    private DeviceConnection newConnection() {
        StandInLink link = new StandInLink();
        DeviceConnection connection = link.connection(new DeviceController(link.processor), false);
        connection.addObserver((stage, code, error) -> {
            stages.add(stage);
            codes.add(code);
        });
        return connection;
    }

    @Test
    public void connectReachesDevicePreparedAndReadsModelAndFirmware() throws Exception {
        AdmDeviceStub.create("C0:00:00:00:00:21", AdmModel.ADM34, "ADM34").setFirmware(12, 3).advertise();
        DeviceConnection connection = newConnection();

        connection.connect("C0:00:00:00:00:21", "", 30);
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));
        List<Object> info = new ArrayList<>();
        // deviceInfo() is subscribed only after DEVICE_PREPARED, and the test still expects it to
        // deliver the model and firmware version read during preparation.
        connection.deviceInfo().subscribe(v -> info.add(v));
        waitFor(() -> !info.isEmpty());

        assertEquals(ConnectionStage.CONNECTING, stages.get(0));
        assertTrue(stages.indexOf(ConnectionStage.CONNECTED) < stages.indexOf(ConnectionStage.DEVICE_PREPARED));
        assertEquals(AdmModel.ADM34, ((DeviceInfo) info.get(0)).getDeviceType());
        assertEquals(12, ((DeviceInfo) info.get(0)).getCurrentVersion());
        assertTrue(connection.isConnected());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneAccepted() throws Exception {
        // setValue(12, 8) sets rs key 12, the flags in AdmSettingsStub's list, and setPassword
        // makes the stub check kp against 4321.
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:22", AdmModel.ADM35, "ADM35")
                .setFirmware(9, 4).setValue(12, 8).setPassword("4321");
        stub.onWrite(new AdmStorageStub()::answer);
        stub.advertise();
        DeviceConnection connection = newConnection();
        connection.connect(stub.getAddress(), "", 30);
        waitFor(() -> stages.contains(ConnectionStage.AUTH_REQUESTED));

        connection.authenticate("0000");
        // A refused password asks again.
        waitFor(() -> stages.stream().filter(s -> s == ConnectionStage.AUTH_REQUESTED).count() == 2);
        // The entered password goes out as kp followed by its text.
        assertTrue(stub.received().contains("kp0000"));
        assertTrue(!stages.contains(ConnectionStage.DEVICE_PREPARED));

        connection.authenticate("4321");
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));
        assertTrue(connection.isDeviceReady());
    }

    @Test
    public void unreachableDeviceEndsDisconnectedWithTimeoutCode() throws Exception {
        DeviceConnection connection = newConnection();

        // Nothing advertises at this address, and the last argument is 1 instead of 30, so the
        // attempt runs out quickly. Code 3 is expected alongside DISCONNECTED.
        connection.connect("C0:00:00:00:00:29", "", 1);
        waitFor(() -> stages.contains(ConnectionStage.DISCONNECTED));

        assertEquals(3, (int) codes.get(stages.indexOf(ConnectionStage.DISCONNECTED)));
    }

    @Test
    public void phyUpdateOfTheLinkSetsTheConnectionType() throws Exception {
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:23", AdmModel.ADM34, "ADM34");
        List<BluetoothGatt> gatts = new ArrayList<>();
        stub.onConnect(gatts::add).advertise();
        DeviceConnection connection = newConnection();
        connection.connect(stub.getAddress(), "", 30);
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));

        // the link moves to the coded PHY (long range)
        BluetoothGatt gatt = gatts.get(0);
        // Calls the GATT callback the connection registered, through the Robolectric shadow, as if
        // the stack had reported both directions moved to the LE Coded PHY.
        shadowOf(gatt).getGattCallback().onPhyUpdate(gatt, BluetoothDevice.PHY_LE_CODED, BluetoothDevice.PHY_LE_CODED, BluetoothGatt.GATT_SUCCESS);
        waitFor(() -> connection.getConnectionType() == BluetoothDevice.PHY_LE_CODED);
    }

    @Test
    public void failedBroadcastLeavesNoTimeoutOrSubscriptionToTheNextConnect() throws Exception {
        AdmDeviceStub.create("C0:00:00:00:00:24", AdmModel.ADM34, "ADM34").advertise();
        DeviceConnection connection = newConnection();
        // A non-empty key is passed here, and the test then injects broadcast status 1 (not 0, so
        // not advertising) directly.
        connection.connect("C0:00:00:00:00:24", "00112233445566778899AABBCCDDEEFF", 1);
        // the phone could not start its advertisement
        connection.onBroadcastStatus(1);
        // Code 12 is expected with the DISCONNECTED caused by the failed advertisement.
        assertEquals(12, (int) codes.get(stages.indexOf(ConnectionStage.DISCONNECTED)));

        connection.connect("C0:00:00:00:00:24", "", 30);
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));
        // Waits past the 1 given to the first attempt and runs due main-looper tasks. A timer or
        // subscription left over from that attempt would then show up as an extra DISCONNECTED or
        // CONNECTED.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connection.isConnected());
        assertEquals(1, Collections.frequency(stages, ConnectionStage.CONNECTED));
        assertEquals(1, Collections.frequency(stages, ConnectionStage.DISCONNECTED));
    }

    @Test
    public void reconnectAfterADroppedLinkIsNotReadyBeforeTheDeviceIsPrepared() throws Exception {
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:25", AdmModel.ADM34, "ADM34");
        stub.advertise();
        DeviceConnection connection = newConnection();
        List<Boolean> readyWhenConnected = new ArrayList<>();
        // A second observer samples isDeviceReady at the moment CONNECTED is reported.
        connection.addObserver((stage, code, error) -> {
            if (stage == ConnectionStage.CONNECTED) readyWhenConnected.add(connection.isDeviceReady());
        });
        connection.connect(stub.getAddress(), "", 30);
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));
        stub.dropLink();
        waitFor(() -> stages.contains(ConnectionStage.DISCONNECTED));

        connection.connect(stub.getAddress(), "", 30);
        waitFor(() -> readyWhenConnected.size() == 2);
        // On the reconnect, readiness from the first session must not carry over to the new
        // CONNECTED.
        assertFalse(readyWhenConnected.get(1));
    }
}
