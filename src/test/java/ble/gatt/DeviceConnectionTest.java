/*
 * Tests DeviceConnection on its own, without any screen. Each test wires a connection over a
 * StandInLink and registers an observer that appends every stage and code it reports. The tests
 * then wait on those lists until a stage appears. The cases are a plain connect that reaches
 * DEVICE_PREPARED and reads the device info, a password that is refused and then accepted, and an
 * address nobody advertises, which ends disconnected. tearDown clears the advertised stubs so they
 * do not carry over into the next test.
 */
package ble.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Wait.waitFor;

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
import java.util.List;

import testing.StandInLink;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionTest {
    /**
     * stages and codes are filled by the same callback, so index i of one belongs with index i of
     * the other; the timeout test relies on this pairing.
     */
    private final List<ConnectionStage> stages = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();

    @After
    public void tearDown() {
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
        // The test later expects getCurrentVersion to return 12, so the first firmware argument is
        // the version that is read back.
        AdmDeviceStub.create("C0:00:00:00:00:21", AdmModel.ADM34, "ADM34").setFirmware(12, 3).advertise();
        DeviceConnection connection = newConnection();

        // The password is empty, and the stub here sets none, so the connection can reach
        // DEVICE_PREPARED without calling authenticate.
        connection.connect("C0:00:00:00:00:21", "", 30);
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));
        List<Object> info = new ArrayList<>();
        // This subscribes only after DEVICE_PREPARED and still expects a value, so the info read
        // during preparation must reach a late subscriber.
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
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:22", AdmModel.ADM35, "ADM35")
                .setFirmware(9, 4).setValue(12, 8).setPassword("4321");
        // Every write the stub receives is passed to the answer method of a fresh AdmStorageStub.
        stub.onWrite(new AdmStorageStub()::answer);
        stub.advertise();
        DeviceConnection connection = newConnection();
        connection.connect(stub.getAddress(), "", 30);
        // With a password set on the stub, the connection stops at AUTH_REQUESTED and goes no
        // further until authenticate is called.
        waitFor(() -> stages.contains(ConnectionStage.AUTH_REQUESTED));

        connection.authenticate("0000");
        // A refused password asks again.
        waitFor(() -> stages.stream().filter(s -> s == ConnectionStage.AUTH_REQUESTED).count() == 2);
        // The attempt reached the device as "kp" followed by the digits, so "0000" arrives as
        // "kp0000".
        assertTrue(stub.received().contains("kp0000"));
        assertTrue(!stages.contains(ConnectionStage.DEVICE_PREPARED));

        connection.authenticate("4321");
        waitFor(() -> stages.contains(ConnectionStage.DEVICE_PREPARED));
        assertTrue(connection.isDeviceReady());
    }

    @Test
    public void unreachableDeviceEndsDisconnectedWithTimeoutCode() throws Exception {
        // No stub advertises the address used below, so the connection never finds a device.
        DeviceConnection connection = newConnection();

        connection.connect("C0:00:00:00:00:29", "", 1);
        waitFor(() -> stages.contains(ConnectionStage.DISCONNECTED));

        // Because the lists are paired by index, this reads the code delivered together with
        // DISCONNECTED, which must be 3.
        assertEquals(3, (int) codes.get(stages.indexOf(ConnectionStage.DISCONNECTED)));
    }
}
