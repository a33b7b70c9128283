package app.firmware;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import app.device2.DeviceController;
import app.fwupdate2.UpdateListener;
import app.fwupdate2.UpdateProcessor;
import app.fwupdate2.UpdateStage;

import com.telmefen.adm_ble_configurator.R;

import device.update.FirmwareFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import testing.StandInLink;

/** An update package that holds a bootloader (bl.zip) and a firmware (fw.zip). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareProcessViewModelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void firmwarePassAfterTheBootloaderShowsItsOwnStageTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reports external storage as mounted under Robolectric before the package is extracted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = tmp.newFile("package.zip");
        // Builds package.zip with two three-byte entries, bl.zip and then fw.zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : new String[]{"bl.zip", "fw.zip"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[]{1, 2, 3});
                zip.closeEntry();
            }
        }
        // the update strategy as far as the view model sees it: the files it is started with
        List<String> started = new ArrayList<>();
        UpdateProcessor processor = new UpdateProcessor() {
            private FirmwareFileInfo info;
            public boolean isRunning() { return false; }
            public void clearListener() { }
            public void setListener(UpdateListener listener) { }
            // Records only the base name of the file set before start, so the check does not
            // depend on where extraction put it.
            public void start(String address, boolean init, boolean withSA) { started.add(new File(info.getName()).getName()); }
            public void setFileInfo(FirmwareFileInfo fileInfo) { info = fileInfo; }
            public void cancel() { }
            public FirmwareFileInfo getFileInfo() { return info; }
        };
        StandInLink link = new StandInLink();
        FirmwareProcessViewModel model = new FirmwareProcessViewModel(app, processor,
                link.connection(new DeviceController(link.processor), false));
        List<String> texts = new ArrayList<>();
        // Replaces the view model's outward listener so that it collects the label of each stage
        // reported.
        model.updateListener = new UpdateListener() {
            public void onError(int code) { }
            public void onStageChanged(UpdateStage stage, int progress) { texts.add(stage.getLabel(app)); }
        };

        model.extractFirmware(new FirmwareFileInfo(file.getPath()));
        // Two STARTED/SUCCESS pairs are fed in, and the assertions expect the first SUCCESS to end
        // the bootloader pass and start fw.zip.
        model.connectionListener.onStageChanged(UpdateStage.STARTED, 0);
        model.connectionListener.onStageChanged(UpdateStage.SUCCESS, 0);
        model.connectionListener.onStageChanged(UpdateStage.STARTED, 0);
        model.connectionListener.onStageChanged(UpdateStage.SUCCESS, 0);

        assertEquals(Arrays.asList("bl.zip", "fw.zip"), started);
        // One text per stage call: the bootloader's STARTED gives its own started text and its
        // SUCCESS gives the firmware-start text. The firmware pass then gives the generic started
        // and success texts.
        assertEquals(Arrays.asList(app.getString(R.string.fw_bl_stage_started), app.getString(R.string.fw_fw_stage_start),
                app.getString(R.string.update_stage_started), app.getString(R.string.update_stage_success)), texts);
    }
}
