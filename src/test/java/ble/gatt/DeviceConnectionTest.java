package ble.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import admdevice.AdmDeviceStub;

import app.device.answer.PassAnswer;
import app.model.AdmModel;
import app.transport.QueueCommandProcessor;

import ble.connection.ConnectionEvent;
import ble.connection.ConnectionRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionTest {
    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void passwordIsRefusedThenAccepted() throws Exception {
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:11", AdmModel.ADM35, "ADM35").setPassword("4321");
        BleGattClient client = new BleGattClient();
        ConnectionInjector.setAdapter(client, BluetoothAdapter.getDefaultAdapter());
        ConnectionInjector.setContext(client, RuntimeEnvironment.getApplication());
        QueueCommandProcessor processor = new QueueCommandProcessor(new ConnectionRouter(client, client, client));
        List<ConnectionStage> stages = new ArrayList<>();
        client.getStateStream().subscribe(e -> stages.add(((ConnectionEvent) e).getState()));
        client.requireBonding(true);
        client.setDeviceAddress(stub.getAddress());
        waitFor(() -> stages.contains(ConnectionStage.CONNECTED));
        processor.start();
        processor.resume();

        List<Object> answers = new ArrayList<>();
        PassAnswer wrong = new PassAnswer("0000");
        wrong.getObservable().subscribe(v -> answers.add(v));
        processor.submit(wrong);
        PassAnswer right = new PassAnswer("4321");
        right.getObservable().subscribe(v -> answers.add(v));
        processor.submit(right);
        waitFor(() -> answers.size() == 2);

        assertEquals(false, answers.get(0));
        assertEquals(true, answers.get(1));
        assertEquals("kp0000", stub.received().get(0));
        assertTrue(stub.isConnected());
    }
}
