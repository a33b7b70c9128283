/*
 * Checks that DfuUpdateProcessor, given a firmware file and a device address, starts the app's
 * Nordic DFU service with an intent carrying both. It also checks that a second start without new
 * file info fails. A listener collects stages and error codes. Robolectric's shadow application
 * records the started service intent for the assertions.
 */
package app.fwupdate2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telmefen.devicecommon.fwupdate.device.FirmwareUpdateNordicDfuService;

import device.update.FirmwareFileInfo;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A device already in its bootloader is updated through the app's Nordic DFU service. */
@RunWith(RobolectricTestRunner.class)
public class DfuUpdateProcessorTest {
    @Test
    public void deviceInDfuModeIsHandedToTheNordicService() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the Application is supplied here; the other two arguments are null.
        DfuUpdateProcessor processor = new DfuUpdateProcessor(app, null, null);
        List<UpdateStage> stages = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        processor.setListener(new UpdateListener() {
            @Override
            public void onError(int code) {
                errors.add(code);
            }

            @Override
            public void onStageChanged(UpdateStage stage, int progress) {
                stages.add(stage);
            }
        });

        // The file info set here is consumed by the first start below.
        processor.setFileInfo(new FirmwareFileInfo("/updates/adm35/fw.zip"));
        processor.start("C0:00:00:00:00:51", false, false);
        // the file info is used up: a second start without one reports error 4
        processor.start("C0:00:00:00:00:51", false, false);

        // Only the first start reaches the service, so the next started service is its intent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FirmwareUpdateNordicDfuService.class.getName(), intent.getComponent().getClassName());
        assertEquals("C0:00:00:00:00:51", intent.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals("/updates/adm35/fw.zip", intent.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // The first stage reported is DEVICE_CONNECTION.
        assertEquals(UpdateStage.DEVICE_CONNECTION, stages.get(0));
        // Exactly one error is reported, from the second start.
        assertEquals(List.of(4), errors);
    }
}
