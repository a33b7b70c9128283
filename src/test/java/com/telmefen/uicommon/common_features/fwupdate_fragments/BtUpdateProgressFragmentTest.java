/*
 * Updates an ADM31 from its device page with firmware served by FirmwareServerStub, with the bytes
 * going to a ChunkUpdateReceiver attached to the device. startUpdate prepares the server, device,
 * network and WorkManager. It then walks the device page, the firmware update item, the toolbar's
 * server check and the offered version, and returns the progress screen's binding. One test waits
 * for 100% and success and checks that the reopened page shows 0x0C. The other backs out midway
 * and checks that the receiver got only part of the image and kept version 3.
 */
package com.telmefen.uicommon.common_features.fwupdate_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import admdevice.AdmDeviceStub;
import fwdevice.ChunkUpdateReceiver;
import fwserver.FirmwareServerStub;

import app.binding.BtUpdateProgressBinding;
import app.binding.BtUpdateSelectionBinding;
import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import testing.Hosts;

/** An ADM31 updated from its page with the server's firmware over the app's own chunk protocol. */
@RunWith(RobolectricTestRunner.class)
public class BtUpdateProgressFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FirmwareServerStub server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NavHostFragment host;
    /**
     * Set by startUpdate; the abort test reads the received byte count and the version from it.
     */
    private ChunkUpdateReceiver receiver;

    @After
    public void tearDown() {
        Hosts.close(controller);
        server.close();
        // setDelegate is static, so without this reset the WorkManager built in startUpdate would
        // outlive the test.
        WorkManagerImpl.setDelegate(null);
    }

    /** Device page -> firmware update -> the toolbar's server check -> the offered version; returns the progress screen. */
    private BtUpdateProgressBinding startUpdate() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new FirmwareServerStub(tmp.newFolder("server"));
        byte[] image = new byte[10000];
        // Version 12 is published for the adm31 model and also written as the image's first byte;
        // the offer shows it as "0C" and the device page as "0x0C".
        image[0] = 12;
        server.publish("adm31", 12, image);
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:31", AdmModel.ADM31, "ADM31");
        receiver = ChunkUpdateReceiver.attach(device, 3);
        device.advertise();
        // online: the server check needs a network; WorkManager runs it for this test's application
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network with the internet and validated capabilities makes the device count as online
        // for the server check.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Configuration config = new Configuration.Builder().build();
        // A WorkManager built for the test application replaces the default one, so work the app
        // enqueues runs in this process.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // The server URL is stored before the app starts, so the check queries this server.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fw_server_url", server.url()).commit();
        activity = (controller = Hosts.startApp()).get();
        host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();

        ((PreferenceFragmentCompat) Hosts.openDevicePage(activity)).findPreference("sensor_firmware_update").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BtUpdateSelectionBinding selection = (BtUpdateSelectionBinding) ((BtUpdateSelectionFragment)
                host.getChildFragmentManager().getPrimaryNavigationFragment()).getBinding();
        activity.getToolbar().getMenu().performIdentifierAction(R.id.fw_menu_server, 0);
        String offer = activity.getString(R.string.fw_new_version_format, "0C");
        // The check runs in the background; the wait ends when the selection screen offers version
        // 0C.
        waitFor(() -> offer.contentEquals(selection.primaryText.getText()));
        selection.selectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (BtUpdateProgressBinding) ((BtUpdateProgressFragment)
                host.getChildFragmentManager().getPrimaryNavigationFragment()).getBinding();
    }

    @Test
    public void serverFirmwareReachesHundredPercentAndDeviceShowsNewVersion() throws Exception {
        BtUpdateProgressBinding progress = startUpdate();
        NavController nav = host.getNavController();

        waitFor(() -> progress.percentText.getText().toString().equals("100%"));
        String success = activity.getString(R.string.update_stage_success);
        waitFor(() -> progress.statusText.getText().toString().equals(success));

        // back on the scan list, the device opened again shows the image's version
        progress.pauseButton.performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_scan && activity.findViewById(R.id.recycler_view) != null);
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) Hosts.openDevicePage(activity);
        assertEquals("0x0C", String.valueOf(page.findPreference("sensor_firmware_version").getSummary()));
    }

    @Test
    public void abortMidwayLeavesForScanListAndDeviceKeepsOldVersion() throws Exception {
        startUpdate();
        // Waits until the transfer has begun, so the back press interrupts an update that is in
        // progress.
        waitFor(() -> receiver.getReceivedBytes() > 0);

        activity.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> host.getNavController().getCurrentDestination().getId() == R.id.nav_scan);

        // Fewer than the image's 10000 bytes arrived, and the device still reports the version 3
        // it was attached with.
        assertTrue(receiver.getReceivedBytes() < 10000);
        assertEquals(3, receiver.getVersion());
    }
}
