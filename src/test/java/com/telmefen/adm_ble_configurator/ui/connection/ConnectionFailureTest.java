package com.telmefen.adm_ble_configurator.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.NavController;

import ble.gatt.ConnectionStage;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A connection that fails while the wait screen is shown ends on the connection-error screen, and
 * its button goes back to the start. The connection reports what the BLE layer reports for a
 * device the scanner cannot find (DISCONNECTED, code 3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.HostApp.class)
public class ConnectionFailureTest {
    @Test
    public void unreachableDeviceEndsOnTheErrorScreenAndRetryGoesBack() {
        TestHost.startDestination = R.id.nav_connection_wait;
        TestHost.HostActivity activity = Robolectric.buildActivity(TestHost.HostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavController controller = activity.getNavController();
        assertEquals(R.id.nav_connection_wait, controller.getCurrentDestination().getId());

        TestHost.reportStage(ConnectionStage.DISCONNECTED, 3, new IllegalArgumentException("Device not found"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.connection_error_destination, controller.getCurrentDestination().getId());
        TextView title = activity.findViewById(R.id.error_title_text);
        TextView reason = activity.findViewById(R.id.read_error_text);
        TextView message = activity.findViewById(R.id.error_message_text);
        assertEquals(activity.getString(R.string.connection_error_title), title.getText().toString());
        assertEquals("Device not found", reason.getText().toString());
        assertEquals(activity.getString(R.string.connection_error_message_generic), message.getText().toString());

        activity.findViewById(R.id.retry_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.nav_connection_wait, controller.getCurrentDestination().getId());
        assertTrue(TestHost.calls.contains("isConnected"));
    }
}
