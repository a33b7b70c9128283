/*
 * Runs the firmware update check through WorkManager against a local firmware server stub. It then
 * inspects the update store and the work's output. setUp points the app's server setting at the
 * stub, reports a validated internet connection and installs a fresh WorkManager. runCheck
 * enqueues the check for ADM35 and polls its unique work until it finishes. One test holds a
 * stored version equal to the published one; the other runs against an empty server.
 */
package com.telmefen.devicecommon.fwupdate.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.fwupdate.WorkManagerFwUpdateChecker;
import app.model.AdmModel;
import device.update.UpdateArgs;
import device.update.UpdateStore;
import fwserver.FirmwareServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateCheckWorkerTest {
    /**
     * Must match the unique work name the checker enqueues under, or runCheck never finds the
     * work.
     */
    private static final String TASK = "com.telmefen.ru.adm_ble_configurator.UPDATE_CHECK_TASK";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private FirmwareServerStub server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Reports external storage as mounted before anything touches the update store.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new FirmwareServerStub(tmp.newFolder("server"));
        // commit() writes synchronously, so the worker sees the stub's address.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("fw_server_url", server.url()).commit();
        // the worker needs a validated network
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // WorkManager as its own test helper sets it up: an in-memory database, fresh for each test
        Configuration config = new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor())
                .build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @After
    public void tearDown() {
        server.close();
        // Clears the delegate so the next test's setUp installs a new instance instead of reusing
        // this one.
        WorkManagerImpl.setDelegate(null);
    }

    private WorkInfo runCheck() throws Exception {
        new WorkManagerFwUpdateChecker(context).check(true, true, AdmModel.ADM35);
        // Polls up to 200 rounds, 50 ms apart, which is about 10 s, before giving up.
        for (int i = 0; i < 200; i++) {
            // Runs anything posted to the main looper so the check can progress between polls.
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(TASK).get();
            // isFinished is true for succeeded, failed and cancelled work. A failed check is
            // therefore returned too and fails the state assertion rather than timing out.
            if (!infos.isEmpty() && infos.get(0).getState().isFinished()) return infos.get(0);
            Thread.sleep(50);
        }
        throw new AssertionError("check did not finish");
    }

    @Test
    public void serverWithoutNewerVersionDownloadsNothing() throws Exception {
        // Publishes version 7 while the store already holds a file named 7 with other content, so
        // the server has nothing newer.
        server.publish("adm35", 7, new byte[]{9});
        File stored = new File(UpdateStore.getDeviceUpdateDir(AdmModel.ADM35), "7");
        Files.write(stored.toPath(), new byte[]{1});

        WorkInfo info = runCheck();

        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(stored.toPath()));
        // No "7_d" file beside the stored one means no download was written.
        assertFalse(new File(stored.getParentFile(), "7_d").exists());
        // A check time above zero is recorded even when nothing is downloaded.
        assertTrue(info.getOutputData().getLong(UpdateArgs.getCheckTimeKey(AdmModel.ADM35), 0) > 0);
    }

    @Test
    public void serverWithoutFirmwareLeavesStoreEmpty() throws Exception {
        WorkInfo info = runCheck();

        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        // With nothing published the store has no file and reports version 0.
        assertNull(UpdateStore.findUpdateFile(AdmModel.ADM35, 0));
        assertEquals(0, UpdateStore.getLatestVersion(AdmModel.ADM35));
        assertNotNull(info.getOutputData());
        // getLong defaults to 0, so this holds whether the key is absent or set to 0.
        assertEquals(0, info.getOutputData().getLong(UpdateArgs.getCheckTimeKey(AdmModel.ADM35), 0));
    }
}
