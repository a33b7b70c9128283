/*
 * Tests the ADM34 link view model against stub devices under Robolectric. The relay shadow hides
 * the ADM33 under a key, the ADM34 advertises, and the test starts linking with bundle arguments.
 * It waits for the final stage and then checks the command values each stub received.
 */
package adm34.linking;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import admdevice.AdmDeviceStub;
import admdevice.AdmLinkStub;

import app.device2.DeviceController;
import app.model.AdmModel;

import ble.gatt.DeviceConnection;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import relay.RelayStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testing.StandInLink;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RelayStandIn.class)
public class Adm34LinkViewModelTest {
    private static final String ADM33 = "C0:00:00:00:00:33";
    private static final String ADM34 = "C0:00:00:00:00:34";
    /**
     * The key under which the ADM33 is hidden and expected in the discovery broadcast.
     */
    private static final String KEY = "000102030405060708090A0B0C0D0E0F";

    /**
     * Collects every stage item in the order it was posted; observeForever adds items here without
     * a lifecycle.
     */
    private final List<ConnectionStateItem> items = new ArrayList<>();

    @After
    public void tearDown() {
        // The stubs and the relay shadow keep static state, so they are cleared after each test.
        // Rx plugin hooks are reset as well.
        AdmDeviceStub.clear();
        RelayStandIn.clear();
        RxJavaPlugins.reset();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls the condition every 10 ms until it holds.
        Wait.waitFor(Duration.ofMillis(10), condition);
    }

    /** The view model as the app wires it: one device connection and its command queue. */
    private Adm34LinkViewModel newViewModel() {
        StandInLink link = new StandInLink();
        // The controller and the view model share one processor, as in the app, so the view
        // model's commands reach the stub link.
        DeviceConnection connection = link.connection(new DeviceController(link.processor), true);
        Adm34LinkViewModel viewModel = new Adm34LinkViewModel(RuntimeEnvironment.getApplication(), connection, link.processor);
        viewModel.getStageLiveData().observeForever(item -> items.add((ConnectionStateItem) item));
        return viewModel;
    }

    private static Bundle args(String key, int mode) {
        Bundle args = new Bundle();
        args.putString("ADM33_ADDRESS", ADM33);
        args.putString("ADM33_ENCRYPTION", key);
        // The voltage argument is 12, which the link turns into the "cv" value 0.
        args.putInt("ADM33_CONNECTED_VOLTAGE_KEY", 12);
        args.putString("ADM34_ADDRESS", ADM34);
        args.putInt("LINKING_MODE", mode);
        return args;
    }

    private int lastStage() {
        // Returns 0 before any stage has been posted.
        return items.isEmpty() ? 0 : items.get(items.size() - 1).getValue();
    }

    @Test
    public void linkingConfiguresBothDevicesAndCompletes() throws Exception {
        AdmDeviceStub adm33 = AdmDeviceStub.create(ADM33, AdmModel.ADM33, "ADM33");
        AdmLinkStub link33 = AdmLinkStub.install(adm33);
        RelayStandIn.hide(adm33, KEY);
        AdmDeviceStub adm34 = AdmDeviceStub.create(ADM34, AdmModel.ADM34, "ADM34");
        AdmLinkStub link34 = AdmLinkStub.install(adm34);
        adm34.advertise();

        newViewModel().startLinking(args(KEY, 22));
        // Waiting for either 4 or 5 stops the wait on the other final stage too, so a failure
        // shows up in the assertion below and does not block the test.
        waitFor(() -> lastStage() == 4 || lastStage() == 5);

        assertEquals(4, lastStage());
        // The ADM33 was found through the discovery broadcast under its key.
        assertEquals("DISCOVER", RelayStandIn.heard(ADM33, KEY).get(0));
        assertEquals("0", link33.held("cv"));
        assertEquals("0", link33.held("af"));
        assertEquals("120", link33.held("to"));
        assertEquals("1", link33.held("lm"));
        assertEquals("1,1", link34.held("am"));
        assertEquals("0,0", link34.held("wm"));
        // The first two characters of the stored value are dropped, and the rest is compared.
        assertEquals("sr,0,30," + ADM33, link34.held("ac2").substring(2));
        assertEquals("sr,1,30," + ADM33, link34.held("ac1").substring(2));
    }
}
