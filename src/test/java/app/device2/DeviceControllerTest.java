/*
 * Checks DeviceController against an ADM35 stub whose settings store is driven by AdmSettingsStub,
 * through a QueueCommandProcessor from StandInLink. Setting indices 3, 22 and 23 hold the scan
 * period, power mode and power level, as the assertions trace. One test writes, flushes, and reads
 * back through a fresh controller. The other makes the stub reject the scan-period write and
 * checks that the failure keeps the old value. The await and complete helpers block the test
 * thread until an Rx source finishes, using polling.
 */
package app.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Wait.waitFor;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.command.info.BaseSettings;
import app.model.AdmModel;
import app.result.FailureWithValue;
import app.result.Outcome;
import app.transport.QueueCommandProcessor;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import testing.StandInLink;

@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest {
    private AdmDeviceStub device;
    private AdmSettingsStub settings;
    private QueueCommandProcessor processor;

    @Before
    public void setUp() throws Exception {
        device = AdmDeviceStub.create("C0:00:00:00:00:31", AdmModel.ADM35, "ADM35");
        settings = AdmSettingsStub.install(device);
        // Index 3 starts at scan period 100, index 22 at power mode 1, and index 23 at power level
        // 2.
        device.setValue(3, 100).setValue(22, 1).setValue(23, 2);
        // Every controller in a test shares this processor and therefore the same link to the
        // stub.
        processor = StandInLink.connect(device.getAddress()).processor;
    }

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    /**
     * Value and error go into the same reference; a Throwable there is rethrown as an
     * AssertionError so the test fails with the cause.
     */
    private static <T> T await(Single<T> single) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }

    /**
     * Returns null on success and the error otherwise, so callers can assert on either outcome.
     */
    private static Throwable complete(Completable completable) throws InterruptedException {
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        completable.subscribe(() -> done.set(true), e -> {
            error.set(e);
            done.set(true);
        });
        waitFor(done::get);
        return error.get();
    }

    @Test
    public void writtenSettingsAreReadBack() throws Exception {
        DeviceController controller = new DeviceController(processor);
        BaseSettings read = await(controller.getBaseSettings());
        assertEquals(100, read.getScanPeriod());
        assertEquals(2, read.getPowerLevel());

        assertEquals(null, complete(controller.setScanPeriod(250)));
        assertEquals(null, complete(controller.setPowerLevel(4)));
        // After the flush, the device's received commands include "ap1,4" and "sc", checked below.
        assertEquals(null, complete(controller.flush()));

        // A new controller reads from the device, so the values come from the stub and not from
        // the first controller.
        BaseSettings again = await(new DeviceController(processor).getBaseSettings());
        assertEquals(250, again.getScanPeriod());
        assertEquals(4, again.getPowerLevel());
        assertEquals(1, again.getPowerMode());
        assertTrue(device.received().contains("ap1,4"));
        assertTrue(device.received().contains("sc"));
    }

    @Test
    public void rejectedWriteIsAFailure() throws Exception {
        DeviceController controller = new DeviceController(processor);
        await(controller.getBaseSettings());
        // From here the stub refuses writes with the "sp" prefix.
        settings.reject("sp");

        assertNotNull(complete(controller.setScanPeriod(7)));
        Outcome<BaseSettings> outcome = controller.observeBaseSettings().blockingFirst();
        assertTrue(outcome instanceof FailureWithValue);
        // The failure carries the last good settings, still scan period 100 and not 7.
        assertEquals(100, ((FailureWithValue<BaseSettings>) outcome).getValue().getScanPeriod());
        // The refused write left the device's index 3 unchanged.
        assertEquals(Integer.valueOf(100), device.value(3));
    }
}
