/*
 * Checks what happens when a device advertises but never answers. The stub returns nothing for
 * "rb", and the test taps its row on the scan list. It then waits until navigation reaches the
 * connection-error screen and checks that screen's title. Finally it taps the retry button and
 * expects the scan screen again. Each wait step advances the main looper by 100 ms, so the app's
 * own timeouts can fire.
 */
package com.telmefen.adm_ble_configurator.ui.connection;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import admdevice.AdmDeviceStub;

import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import testing.Hosts;
import testing.Wait;

/**
 * A device that is heard but never answers while the app connects to it: the wait screen gives
 * way to the connection-error screen, and its button goes back to the scan screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionFailureTest {
    /**
     * This is kept in a field so that tearDown can close the app that the test started.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Closing the app ends its connection, so nothing of it runs on into the next test.
        Hosts.close(controller);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The main looper's clock moves on too, so timeouts posted on it run.
        Wait.waitFor(Duration.ofMillis(100), condition);
    }

    @Test
    public void unreachableDeviceEndsOnTheErrorScreenAndRetryGoesBack() throws Exception {
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:41", AdmModel.ADM31, "ADM31");
        // It is heard, then never answers: the device-info read fails.
        stub.onBytes("rb", cmd -> null);
        stub.advertise();
        MainActivity activity = (controller = Hosts.startApp()).get();
        NavController nav = NavHostFragment.findNavController(
                activity.getSupportFragmentManager().getPrimaryNavigationFragment());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out with fixed bounds makes the RecyclerView create its row views;
        // without this step, getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        // Row 0 is the stub, the only device advertised in this test.
        list.getChildAt(0).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.connection_error_destination);

        TextView title = activity.findViewById(R.id.error_title_text);
        // The expected title comes from the string resource, so this check follows any change to
        // the resource text.
        assertEquals(activity.getString(R.string.connection_error_title), title.getText().toString());

        activity.findViewById(R.id.retry_button).performClick();
        // Tapping retry must navigate back to the scan screen.
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_scan);
    }
}
