/*
 * Checks the connect page of the device screen from start to finish. An advertising ADM31 stub is
 * opened from the scan list, and the pager moves to its second page. A command is typed and sent
 * with the Send button. The test passes when the page echoes the command and the stub's last
 * received line is that same command.
 */
package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static testing.Wait.waitFor;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import admdevice.AdmDeviceStub;

import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.Hosts;

/** The connect page of the connected-device screen, reached from the scan list. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {
    /**
     * This is kept in a field so that tearDown can close the app that the test itself started.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        Hosts.close(controller);
    }

    @Test
    public void sendsTheTypedCommandAndShowsTheAnswer() throws Exception {
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:21", AdmModel.ADM31, "ADM31");
        stub.advertise();
        MainActivity activity = (controller = Hosts.startApp()).get();
        Hosts.openDevicePage(activity);

        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // The page's views exist only once its fragment has been created, so nothing is looked up
        // until the Send button can be found.
        waitFor(() -> activity.findViewById(R.id.confirm_button) != null);
        TextView input = activity.findViewById(R.id.dialog_input_field);
        TextView message = activity.findViewById(R.id.message_text);
        assertEquals("Command to the device", ((TextView) activity.findViewById(R.id.dialog_title_text)).getText().toString());
        assertEquals("Send", ((TextView) activity.findViewById(R.id.confirm_button)).getText().toString());
        input.setText("us 42");
        activity.findViewById(R.id.confirm_button).performClick();

        waitFor(() -> "us 42".contentEquals(message.getText()));
        // Opening the device also writes to the stub (such as "rb"), so only the last line
        // received is compared with the typed command.
        assertEquals("us 42", stub.received().get(stub.received().size() - 1));
    }
}
