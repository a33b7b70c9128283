package app.fwupdate2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Environment;
import android.os.Looper;

import admdevice.AdmDeviceStub;
import fwdevice.ChunkUpdateReceiver;

import app.command2.EchoCommand;
import app.model.AdmModel;
import app.transport.QueueCommandProcessor;

import ble.connection.ConnectionEvent;
import ble.connection.ConnectionRouter;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionInjector;
import ble.gatt.ConnectionStage;

import device.update.FirmwareFileInfo;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app's own chunk protocol against the stand-in ADM device over the BLE layer. */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateProcessorTest {
    private static final String ADDRESS = "C0:00:00:00:00:21";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final TestScheduler time = new TestScheduler();
    private final List<UpdateStage> stages = Collections.synchronizedList(new ArrayList<>());
    private int packagesTotal;
    private AdmDeviceStub device;
    private ChunkUpdateReceiver receiver;
    private QueueCommandProcessor processor;
    private FwUpdateProcessor updater;

    @Before
    public void setUp() throws Exception {
        // the update's timers (chunk interval, final wait) run on a clock the test moves
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        device = AdmDeviceStub.create(ADDRESS, AdmModel.ADM35, "ADM35");
        receiver = ChunkUpdateReceiver.attach(device, 3);

        BleGattClient client = new BleGattClient();
        ConnectionInjector.setAdapter(client, BluetoothAdapter.getDefaultAdapter());
        ConnectionInjector.setContext(client, RuntimeEnvironment.getApplication());
        processor = new QueueCommandProcessor(new ConnectionRouter(client, client, client));
        List<ConnectionStage> connection = new ArrayList<>();
        client.getStateStream().subscribe(e -> connection.add(((ConnectionEvent) e).getState()));
        client.requireBonding(true);
        client.setDeviceAddress(ADDRESS);
        waitFor(() -> connection.contains(ConnectionStage.CONNECTED));
        processor.start();
        processor.resume();

        updater = new FwUpdateProcessor(processor);
        updater.setListener(new UpdateListener() {
            @Override
            public void onError(int code) {
                fail("error " + code);
            }

            @Override
            public void onStageChanged(UpdateStage stage, int progress) {
                if (stage == UpdateStage.STARTED) packagesTotal = progress;
                stages.add(stage);
            }
        });
        // 1000 bytes: the version (12) first, then digits
        byte[] image = new byte[1000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) ('0' + i % 10);
        image[0] = 12;
        File file = tmp.newFile("fw.bin");
        Files.write(file.toPath(), image);
        updater.setFileInfo(new FirmwareFileInfo(file.getPath()));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        AdmDeviceStub.clear();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            time.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out; stages " + stages);
            Thread.sleep(5);
        }
    }

    private String readDeviceInfo() throws InterruptedException {
        EchoCommand rb = new EchoCommand("rb");
        List<Object> answer = new ArrayList<>();
        rb.getObservable().subscribe(v -> answer.add(v));
        processor.submit(rb);
        waitFor(() -> !answer.isEmpty());
        return (String) answer.get(0);
    }

    private int count(UpdateStage stage) {
        return Collections.frequency(new ArrayList<>(stages), stage);
    }

    @Test
    public void updateSendsEveryChunkAndDeviceReportsNewVersion() throws Exception {
        updater.start(ADDRESS, false, true);
        waitFor(() -> stages.contains(UpdateStage.SUCCESS));

        // fast mode: 200-byte chunks, so 5 of them, each reported once: 100%
        assertEquals(5, packagesTotal);
        assertEquals(packagesTotal, count(UpdateStage.PROCESS));
        assertEquals(UpdateStage.COMPLETION, stages.get(stages.size() - 2));
        assertFalse(updater.isRunning());
        assertTrue(readDeviceInfo().startsWith("rb 1=12,"));
    }

    @Test
    public void cancelMidwayAbortsAndKeepsOldVersion() throws Exception {
        updater.start(ADDRESS, false, true);
        waitFor(() -> count(UpdateStage.PROCESS) == 2);

        updater.cancel();

        assertEquals(UpdateStage.ABORTED, stages.get(stages.size() - 1));
        assertFalse(updater.isRunning());
        // no chunk follows the abort, and the device keeps its firmware
        for (int i = 0; i < 40; i++) {
            time.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, count(UpdateStage.PROCESS));
        assertTrue(receiver.getReceivedBytes() < 1000);
        assertEquals(3, receiver.getVersion());
    }
}
