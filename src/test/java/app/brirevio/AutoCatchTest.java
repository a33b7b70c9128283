package app.brirevio;

import static org.junit.Assert.assertEquals;
import static testing.Wait.waitFor;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;
import admstorage.AdmStorageStub;

import app.device.DeviceType;
import app.device.ProtocolType;
import app.device2.DeviceController;
import app.events.StatusCode;
import app.model.AdmModel;
import app.table.DevicePoller;
import app.table.DeviceTable;
import app.transport.ObservableSourceImpl;
import app.transport.QueueCommandProcessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testing.StandInLink;

@RunWith(RobolectricTestRunner.class)
public class AutoCatchTest {

    private static final String ADDRESS = "C0:00:00:00:00:30";

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    @Test
    public void caughtSensorBecomesATableRow() throws Exception {
        AdmStorageStub storage = new AdmStorageStub();
        AdmDeviceStub device = AdmDeviceStub.create(ADDRESS, AdmModel.ADM30, "ADM30");
        AdmSettingsStub.install(device);
        device.setValue(26, 1);
        for (String prefix : new String[]{"tr", "om"}) {
            device.onBytes(prefix, cmd -> storage.answer(cmd.getBytes(StandardCharsets.ISO_8859_1)));
        }
        storage.setTable(new Object[][]{{"D1A2B3C4D5E6", 1, 3, 60}});
        // A sensor of a type not asked for, one already in the table, and a new one.
        storage.addNearby("D1A2B3C4D5F0", 1, -40);
        storage.addNearby("D1A2B3C4D5E6", 3, -50);
        storage.addNearby("D1A2B3C4D5F1", 3, -60);

        StandInLink link = StandInLink.connect(ADDRESS);
        QueueCommandProcessor processor = link.processor;
        ObservableSourceImpl async = new ObservableSourceImpl(link.router);
        async.start();
        DeviceController controller = new DeviceController(processor);

        CatchViewModel catcher = new CatchViewModel(RuntimeEnvironment.getApplication(),
                new DevicePoller(processor, async), controller);
        List<CatchRowPair> found = new ArrayList<>();
        catcher.getActionLiveData().observeForever(pair -> found.add((CatchRowPair) pair));
        catcher.loadOnce();
        waitFor(() -> catcher.getProtocol() == ProtocolType.MODBUS);
        catcher.startScan(100, Collections.singletonList(DeviceType.ESDUT), true);
        waitFor(() -> catcher.getStatusLiveData().getValue() == StatusCode.STATUS_STARTED);
        device.notifyAsync(storage.nearbyNotification());
        waitFor(() -> !found.isEmpty());
        assertEquals(1, found.size());
        assertEquals("D1:A2:B3:C4:D5:F1", found.get(0).getRow().getName());

        catcher.submitRows(Arrays.asList(found.get(0).getRow()));
        DeviceTable[] table = new DeviceTable[1];
        controller.observeTable().subscribe(outcome -> table[0] = (DeviceTable) ((app.result.Success) outcome).getValue());
        waitFor(() -> table[0] != null && table[0].getRowCount() == 2);
        assertEquals("D1:A2:B3:C4:D5:F1", table[0].findRowById(0).getMacAddressString());
    }
}
