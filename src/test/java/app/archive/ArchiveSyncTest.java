package app.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Wait.waitFor;

import android.os.Environment;

import admdevice.AdmDeviceStub;
import admstorage.AdmStorageStub;

import app.command2.ConnectionListener;
import app.model.AdmModel;
import app.transport.QueueCommandProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.StandInLink;

@RunWith(RobolectricTestRunner.class)
public class ArchiveSyncTest {

    private static final String ADDRESS = "C0:00:00:00:00:35";

    private AdmDeviceStub device;
    private AdmStorageStub storage;
    private QueueCommandProcessor processor;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = new AdmStorageStub();
        device = AdmDeviceStub.create(ADDRESS, AdmModel.ADM35, "ADM35");
        for (String prefix : new String[]{"rd", "ed", "st"}) {
            device.onBytes(prefix, cmd -> storage.answer(cmd.getBytes(StandardCharsets.ISO_8859_1)));
        }
        processor = StandInLink.connect(ADDRESS).processor;
    }

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    @Test
    public void syncWritesRecordsToFinishedFileAndStoresSyncTime() throws Exception {
        storage.addRecord(1_700_000_300L, 2345);
        storage.addRecord(1_700_000_200L, 2200);
        storage.addRecord(1_700_000_100L, 2100);
        ArchiveRegistryImpl registry = new ArchiveRegistryImpl();
        DataSyncProcessor sync = new DataSyncProcessor(processor);
        long before = System.currentTimeMillis();

        sync.startSync(registry, ADDRESS);
        File finished = new File(ArchiveHelper.getArchiveDir(ADDRESS), "1700000300_f.dat");
        waitFor(() -> finished.exists() && registry.getArchive(ADDRESS).getLsst() >= before);

        byte[] expected = new byte[36];
        for (int i = 0; i < 3; i++) {
            System.arraycopy(storage.records.get(i), 0, expected, i * 12, 12);
        }
        assertArrayEquals(expected, Files.readAllBytes(finished.toPath()));
        assertEquals(3, sync.getWriteCount());
        // The stored time is read back by a registry opened later.
        ArchiveRegistryImpl reopened = new ArchiveRegistryImpl();
        reopened.loadArchives();
        assertEquals(registry.getArchive(ADDRESS).getLsst(), reopened.getArchive(ADDRESS).getLsst());
    }

    @Test
    public void eraseEmptiesTheArchiveAndClockIsSet() throws Exception {
        storage.addRecord(1_700_000_300L, 2345);
        DataSyncProcessor sync = new DataSyncProcessor(processor);
        boolean[] erased = new boolean[1];
        sync.flush(new ConnectionListener() {
            @Override public void onConnect() { }
            @Override public void onDisconnect() { erased[0] = true; }
        });
        waitFor(() -> erased[0]);
        assertTrue(storage.records.isEmpty());

        long now = System.currentTimeMillis() / 1000L;
        boolean[] set = new boolean[1];
        sync.getSyncTime().subscribe(() -> set[0] = true);
        waitFor(() -> set[0]);
        assertTrue(Math.abs(storage.clock - now) <= 2);
    }
}
