package app.sylerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import admdevice.AdmDeviceStub;

import app.model.AdmModel;
import app.ui.binding.AddressKeyFormBinding;

import camera.CameraStandIn;

import com.google.android.material.navigation.NavigationView;
import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.address.AddressScanTest;
import com.telmefen.uicommon.camera.CameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import relay.RelayStandIn;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import testing.Hosts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RelayStandIn.class, CameraStandIn.class})
public class HiddenDeviceScanFragmentTest {
    private static final String HIDDEN = "C0:00:00:00:00:51";
    private static final String KEY = "0F0E0D0C0B0A09080706050403020100";
    // A field so tearDown can close the app even if the test fails midway.
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        Hosts.close(app);
        RelayStandIn.clear();
    }

    /** From the drawer: a scanned QR code fills address and key, ON and DISCOVER reach the hidden device, Connect opens it. */
    @Test
    public void scannedDeviceHearsOnAndDiscoverThenConnectOpensIt() throws Exception {
        // The camera permission is granted so tapping the image opens the camera instead of
        // prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The device is registered only with the relay and does not advertise until it hears
        // DISCOVER.
        RelayStandIn.hide(AdmDeviceStub.create(HIDDEN, AdmModel.ADM33, "ADM33"), KEY);
        MainActivity activity = (app = Hosts.startApp()).get();
        NavController nav = ((NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment()).getNavController();
        AddressKeyFormBinding form = openScreen(activity);

        form.imageView.performClick();
        // The image tap must have started an activity for a result; its intent is reused to build
        // the camera.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, scan.intent).setup();
        CameraStandIn.showPreview(camera.get());
        // The QR payload is the address and key joined by a comma, which the form splits into its
        // two fields.
        CameraStandIn.showImage(AddressScanTest.qrImage(HIDDEN + "," + KEY));
        // The camera's result code and intent are delivered to MainActivity as if the camera had
        // returned.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HIDDEN, form.addressInput.getAddress());
        assertEquals(KEY, form.keyInput.getKey());

        form.secondButton.performClick();
        // broadcasting started: the screen shows its progress until the broadcast stops
        Wait.waitFor(() -> form.progressBar.getVisibility() == View.VISIBLE);
        // Only "ON" has been heard at this point; the list grows in the order commands arrive.
        assertEquals(Collections.singletonList("ON"), RelayStandIn.heard(HIDDEN, KEY));

        form.fourthButton.performClick();
        // The DISCOVER button also navigates back to the scan list, so the wait ends there.
        Wait.waitFor(Duration.ofMillis(10), () -> nav.getCurrentDestination().getId() == R.id.nav_scan);
        assertEquals(Arrays.asList("ON", "DISCOVER"), RelayStandIn.heard(HIDDEN, KEY));

        // the device heard DISCOVER and advertises; the screen keeps address and key
        openScreen(activity).thirdButton.performClick();
        // Connect reaches the connected-device destination because the device now advertises.
        Wait.waitFor(Duration.ofMillis(10), () -> nav.getCurrentDestination().getId() == R.id.connected_device_destination);
    }

    // Each call goes through the drawer and returns the binding of the newly shown fragment, so
    // earlier bindings are not reused.
    private static AddressKeyFormBinding openScreen(MainActivity activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_hidden_device, 0);
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        return ((HiddenDeviceScanFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).getBinding();
    }
}
