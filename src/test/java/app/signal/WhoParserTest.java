/*
 * Feeds text answers to WhoParser and reads the DeviceFeatures it emits, checking firmware
 * version, model and command set. The I/O scheduler is swapped for a trampoline so parsing runs on
 * the test thread, and the main looper is idled so the result is delivered before it is read.
 */
package app.signal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.model.DeviceFeatures;
import app.model.LegacyModel;

import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhoParserTest {

    @Before
    public void parseOnTheTestThread() {
        // Trampoline runs I/O work immediately on the calling thread, so the result exists once
        // processAnswer returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        // Restores the default schedulers so other tests keep real I/O threading.
        RxJavaPlugins.reset();
    }

    private DeviceFeatures answer(String text) {
        WhoParser who = new WhoParser();
        // The observer subscribes before the answer is fed in so the single emission is caught.
        TestObserver<Object> result = who.getObservable().test();
        who.processAnswer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        return (DeviceFeatures) result.values().get(0);
    }

    @Test
    public void whoAnswerGivesModelVersionAndCommands() {
        // Comma-separated answer; the fifth field, 40, becomes the firmware version.
        DeviceFeatures features = answer("1, ADM333 V3,12345,ADM333,40,0");

        assertEquals(40, features.getFwVersion());
        // From firmware 32 on the model works in extended mode, the "N" variant.
        assertEquals(LegacyModel.ADM333N, features.getDeviceModel());
        assertArrayEquals(DeviceFeatures.ADM333_COMMANDS, features.commands);
    }

    @Test
    public void olderFirmwareAndUnknownModelFallBack() {
        // The unknown model "ADM999" at firmware 20 falls back to ADM007 with the default
        // commands.
        DeviceFeatures features = answer("1, FW,1,ADM999,20,0");

        assertEquals(20, features.getFwVersion());
        assertEquals(LegacyModel.ADM007, features.getDeviceModel());
        assertArrayEquals(DeviceFeatures.DEFAULT_COMMANDS, features.commands);
    }
}
