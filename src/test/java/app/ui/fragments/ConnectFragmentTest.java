package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import admdevice.AdmDeviceStub;

import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** The connect page of the connected-device screen, reached from the scan list. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.get().finish();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        AdmDeviceStub.clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void sendsTheTypedCommandAndShowsTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:21", AdmModel.ADM31, "ADM31");
        stub.advertise();
        MainActivity activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        NavController nav = NavHostFragment.findNavController(
                activity.getSupportFragmentManager().getPrimaryNavigationFragment());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.connected_device_destination);

        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        waitFor(() -> activity.findViewById(R.id.confirm_button) != null);
        TextView input = activity.findViewById(R.id.dialog_input_field);
        TextView message = activity.findViewById(R.id.message_text);
        input.setText("us 42");
        activity.findViewById(R.id.confirm_button).performClick();

        waitFor(() -> "us 42".contentEquals(message.getText()));
        assertEquals("us 42", stub.received().get(stub.received().size() - 1));
    }
}
