package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import admdevice.AdmDeviceStub;
import admstorage.AdmStorageStub;

import app.device.DeviceType;
import app.device.ProtocolType;
import app.model.AdmModel;
import app.transport.ObservableSourceImpl;
import app.transport.QueueCommandProcessor;

import ble.connection.ConnectionEvent;
import ble.connection.ConnectionRouter;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionInjector;
import ble.gatt.ConnectionStage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TableTransferTest {

    private static final String ADDRESS = "C0:00:00:00:00:30";

    private AdmDeviceStub device;
    private AdmStorageStub storage;
    private QueueCommandProcessor processor;
    private ConnectionRouter router;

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

    @Before
    public void setUp() throws Exception {
        storage = new AdmStorageStub();
        device = AdmDeviceStub.create(ADDRESS, AdmModel.ADM30, "ADM30");
        for (String prefix : new String[]{"tr", "te", "om", "ov"}) {
            device.onBytes(prefix, cmd -> storage.answer(cmd.getBytes(StandardCharsets.ISO_8859_1)));
        }
        device.onWrite(bytes -> bytes.length > 2 && bytes[0] == 't' && bytes[1] == 'w' ? storage.answer(bytes) : null);
        BleGattClient client = new BleGattClient();
        ConnectionInjector.setAdapter(client, BluetoothAdapter.getDefaultAdapter());
        ConnectionInjector.setContext(client, RuntimeEnvironment.getApplication());
        router = new ConnectionRouter(client, client, client);
        processor = new QueueCommandProcessor(router);
        List<ConnectionStage> stages = new ArrayList<>();
        client.getStateStream().subscribe(e -> stages.add(((ConnectionEvent) e).getState()));
        client.requireBonding(true);
        client.setDeviceAddress(ADDRESS);
        waitFor(() -> stages.contains(ConnectionStage.CONNECTED));
        processor.start();
        processor.resume();
    }

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    @Test
    public void downloadedTableTakesAnEditedAndANewRowAndUploadsThem() throws Exception {
        storage.setTable(new Object[][]{{"D1A2B3C4D5E6", 1, 3, 60}, {"D1A2B3C4D5E7", 2, 3, 90}});
        TableProcessorImpl tables = new TableProcessorImpl(processor);
        DeviceTable[] loaded = new DeviceTable[1];
        tables.readTable(ProtocolType.MODBUS).subscribe(t -> loaded[0] = (DeviceTable) t);
        waitFor(() -> loaded[0] != null);
        DeviceTable table = loaded[0];
        assertEquals(2, table.getRowCount());
        assertEquals("D1:A2:B3:C4:D5:E7", table.findRowById(2).getMacAddressString());
        assertEquals(90, table.findRowById(2).getTimeout());
        assertEquals(DeviceType.ESDUT, table.findRowById(2).getDeviceType());

        assertTrue(table.commitRow(table.findRowById(2),
                new TableEntry("D1A2B3C4D5E7", 2, DeviceType.ESDUT, (short) 120, 0)));
        assertTrue(table.commitRow(null,
                new TableEntry("D1A2B3C4D5E8", 3, DeviceType.ESDUT, (short) 45, 0)));
        boolean[] uploaded = new boolean[1];
        tables.writeTable(table).subscribe(() -> uploaded[0] = true);
        waitFor(() -> uploaded[0]);

        assertEquals(Arrays.asList("D1A2B3C4D5E6/1/60", "D1A2B3C4D5E7/2/120", "D1A2B3C4D5E8/3/45"),
                storage.tableRows());
    }

    @Test
    public void autoCatchOffersASensorTheDeviceReportsNearby() throws Exception {
        storage.setTable(new Object[][]{{"D1A2B3C4D5E6", 1, 3, 60}});
        storage.addNearby("D1A2B3C4D5F0", 1, -40);
        storage.addNearby("D1A2B3C4D5E6", 3, -50);
        storage.addNearby("D1A2B3C4D5F1", 3, -60);
        ObservableSourceImpl async = new ObservableSourceImpl(router);
        async.start();
        DevicePoller poller = new DevicePoller(processor, async);
        DeviceTable[] loaded = new DeviceTable[1];
        new TableProcessorImpl(processor).readTable(ProtocolType.MODBUS).subscribe(t -> loaded[0] = (DeviceTable) t);
        waitFor(() -> loaded[0] != null);
        List<TableDescriptor> found = new ArrayList<>();
        poller.setDevice(loaded[0]);
        poller.addObserver(new DevicePoller.Listener() {
            @Override public void onRecord(TableDescriptor item) { found.add(item); }
            @Override public void onTimeout() { }
        });
        poller.setDeviceTypes(Arrays.asList(DeviceType.ESDUT));
        poller.setSignalThreshold(100);
        boolean[] started = new boolean[1];
        poller.startScan(true).subscribe(() -> started[0] = true);
        waitFor(() -> started[0]);
        assertTrue(storage.catching);
        device.notifyAsync(storage.nearbyNotification());
        waitFor(() -> !found.isEmpty());

        // A sensor of an unasked type and one already in the table are left out; the new one
        // becomes a row with a free id.
        assertEquals(1, found.size());
        assertEquals("D1:A2:B3:C4:D5:F1", found.get(0).getName());
        List<TableEntry> rows = poller.createCommands(found);
        assertTrue(loaded[0].commitRow(null, rows.get(0)));
        assertEquals(0, rows.get(0).getInternalAddress());
        assertEquals("D1:A2:B3:C4:D5:F1", loaded[0].findRowById(0).getMacAddressString());
    }
}
