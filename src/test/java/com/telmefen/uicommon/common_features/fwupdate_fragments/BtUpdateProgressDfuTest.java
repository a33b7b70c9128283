package com.telmefen.uicommon.common_features.fwupdate_fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import admdevice.AdmDeviceStub;
import fwdevice.DfuTarget;

import app.binding.BtUpdateProgressBinding;
import app.connection.ConnectionController;
import app.firmware.FirmwareProcessViewModel;
import app.fwupdate2.DfuUpdateProcessor;
import app.model.AdmModel;

import ble.gatt.ConnectionStage;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.devicecommon.fwupdate.device.FirmwareUpdateNordicDfuService;

import device.update.FirmwareFileInfo;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testing.Hosts;
import testing.StandInLink;

/** The update progress screen updating a stand-in device in its bootloader through Nordic DFU. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BtUpdateSelectionFragmentTest.HostApp.class)
public class BtUpdateProgressDfuTest {
    private static final String ADDRESS = "C0:00:00:00:00:DE";
    // its bootloader advertises at the next address
    private static final String DFU_ADDRESS = "C0:00:00:00:00:DF";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final TestScheduler time = new TestScheduler();

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        AdmDeviceStub.clear();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    @Test
    public void nordicDfuReachesHundredPercentAndDeviceTakesNewVersion() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        AdmDeviceStub device = AdmDeviceStub.create(ADDRESS, AdmModel.ADM35, "ADM35");
        AdmDeviceStub bootloader = AdmDeviceStub.create(DFU_ADDRESS, AdmModel.DFU, "DfuTarg");
        DfuTarget.attach(bootloader, device, 3);
        bootloader.advertise();
        // the app is connected to the device in DFU mode
        StandInLink link = BtUpdateProgressFragmentTest.dial(DFU_ADDRESS);
        BtUpdateProgressFragmentTest.waitFor(time, () -> link.stages.contains(ConnectionStage.DEVICE_PREPARED));

        // the firmware package: init packet and a 6000-byte application image, version 12 first
        byte[] image = new byte[6000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        image[0] = 12;
        File file = tmp.newFile("fw.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "manifest.json", ("{\"manifest\":{\"application\":"
                    + "{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}").getBytes(StandardCharsets.US_ASCII));
            put(zip, "app.dat", new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
            put(zip, "app.bin", image);
        }
        Application app = RuntimeEnvironment.getApplication();
        DfuUpdateProcessor updater = new DfuUpdateProcessor(app, null, link.connection);
        updater.setFileInfo(new FirmwareFileInfo(file.getPath()));
        BtUpdateProgressFragmentTest.HostActivity.viewModel = new FirmwareProcessViewModel(app, updater,
                (ConnectionController) link.connection);

        BtUpdateProgressFragment fragment = new BtUpdateProgressFragment();
        BtUpdateProgressFragmentTest.HostActivity activity = Hosts.show(BtUpdateProgressFragmentTest.HostActivity.class, fragment);
        BtUpdateProgressBinding screen = (BtUpdateProgressBinding) fragment.getBinding();

        // the app has asked Android to start its DFU service; it runs here as Android would run it
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FirmwareUpdateNordicDfuService.class, started).create().startCommand(0, 1);

        TextView percent = screen.percentText;
        BtUpdateProgressFragmentTest.waitFor(time, () -> percent.getText().toString().equals("100%"));
        String success = activity.getString(R.string.update_stage_success);
        BtUpdateProgressFragmentTest.waitFor(time, () -> screen.statusText.getText().toString().equals(success));

        // restarted in its application, the device reports the image's version
        device.advertise();
        StandInLink restarted = BtUpdateProgressFragmentTest.dial(ADDRESS);
        BtUpdateProgressFragmentTest.waitFor(time, () -> restarted.stages.contains(ConnectionStage.DEVICE_PREPARED));
        assertTrue(BtUpdateProgressFragmentTest.askInfo(restarted, time).startsWith("rb 1=12,"));
    }
}
