package adm34.linking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import admdevice.AdmDeviceStub;
import admdevice.AdmLinkStub;

import app.model.AdmModel;
import app.ui.binding.AddressFormBinding;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;
import com.telmefen.adm_ble_configurator.ui.scan.adm34_linking.LinkProcessFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import relay.RelayStandIn;

import java.time.Duration;

import testing.Hosts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RelayStandIn.class)
public class DeviceLinkFragmentTest {
    /**
     * Six-group addresses; the ADM33 address also appears inside the command expected on the
     * ADM34.
     */
    private static final String ADM33 = "C0:00:00:00:00:33";
    private static final String ADM34 = "C0:00:00:00:00:34";
    /**
     * A 32-hex-digit key; the second test types a shorter one to get the invalid-key error.
     */
    private static final String KEY = "000102030405060708090A0B0C0D0E0F";

    /**
     * Clears the static stub and relay registries so devices registered here cannot leak into the
     * next test.
     */
    @After
    public void tearDown() {
        AdmDeviceStub.clear();
        RelayStandIn.clear();
    }

    /** From the drawer: the typed form starts the linking, both devices are written, Finish returns to the scan list. */
    @Test
    public void linkingFromTheDrawerWritesBothDevicesAndFinishReturnsToTheScanList() throws Exception {
        AdmLinkStub link33 = AdmLinkStub.install(AdmDeviceStub.create(ADM33, AdmModel.ADM33, "ADM33"));
        RelayStandIn.hide(AdmDeviceStub.find(ADM33), KEY);
        AdmLinkStub link34 = AdmLinkStub.install(AdmDeviceStub.create(ADM34, AdmModel.ADM34, "ADM34"));
        AdmDeviceStub.find(ADM34).advertise();
        ActivityController<MainActivity> app = Hosts.startApp();
        MainActivity activity = app.get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_linking, 0);
        // Runs the navigation queued by the drawer action, so the primary navigation fragment
        // looked up next is the linking form.
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        // The form is the nav host's primary child; the cast fails if navigation did not reach
        // DeviceLinkFragment.
        AddressFormBinding form = ((DeviceLinkFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).getBinding();
        form.addressInput.setAddress(ADM33);
        form.encryptionKeyInput.setKey(KEY);
        form.toggleOne.setChecked(true);
        form.addressAutoComplete.setText(ADM34);
        form.spinner.setSelection(1);

        // Submitting the filled form starts the linking; idling lets the resulting navigation run
        // before the destination is checked.
        form.materialButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NavController nav = host.getNavController();
        assertEquals(R.id.nav_monitoring, nav.getCurrentDestination().getId());
        // The arguments are compared as the values carried into the monitoring destination.
        Bundle args = nav.getCurrentBackStackEntry().getArguments();
        assertEquals(12, args.getInt("ADM33_CONNECTED_VOLTAGE_KEY"));
        assertEquals(22, args.getInt("LINKING_MODE"));
        View finish = activity.findViewById(R.id.firstButton);
        // Finish becomes visible only once linking is over, so the writes are checked after this
        // wait.
        Wait.waitFor(Duration.ofMillis(10), () -> finish.getVisibility() == View.VISIBLE);
        assertNotNull(link33.held("lm"));
        // The ADM34 must hold the exact command "1,sr,1,30," followed by the ADM33 address.
        assertEquals("1,sr,1,30," + ADM33, link34.held("ac1"));

        finish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_scan, nav.getCurrentDestination().getId());
        Hosts.close(app);
    }

    @Test
    @Config(application = TestHost.HostApp.class)
    public void invalidKeyOrAdm34AddressShowsTheFieldsErrorAndStays() {
        // setup() takes FormHost through create, start and resume, so its navigation graph is
        // already on the form.
        FormHost activity = Robolectric.buildActivity(FormHost.class).setup().get();
        AddressFormBinding form = form(activity).getBinding();
        form.addressInput.setAddress(ADM33);
        // "0102" is far shorter than the 32 hex digits of KEY, so the key layout must show
        // encryption_key_invalid.
        form.encryptionKeyInput.setKey("0102");
        form.addressAutoComplete.setText(ADM34);

        form.materialButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextInputLayout keyLayout = activity.findViewById(R.id.keyInputLayout);
        assertEquals(activity.getString(R.string.encryption_key_invalid), String.valueOf(keyLayout.getError()));
        assertEquals(R.id.nav_linking, navController(activity).getCurrentDestination().getId());

        form.encryptionKeyInput.setKey(KEY);
        // With a valid key, the four-group address "C0:00:00:34" is now the only fault, so the
        // error moves to the ADM34 address layout.
        form.addressAutoComplete.setText("C0:00:00:34");
        form.materialButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.linking_form_adm34_address_invalid), String.valueOf(form.inputLayout.getError()));
        assertEquals(R.id.nav_linking, navController(activity).getCurrentDestination().getId());
    }

    /**
     * FormHost's own NavHostFragment is its primary navigation fragment.
     */
    private static NavController navController(FormHost activity) {
        return ((NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment()).getNavController();
    }

    /**
     * Two levels down: activity to nav host, then nav host to the current destination fragment.
     */
    private static DeviceLinkFragment form(FormHost activity) {
        return (DeviceLinkFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The linking screens' host, starting on the form as the program's graph has it. */
    public static class FormHost extends LinkProcessFragmentTest.Host {
        /**
         * Returning nav_linking puts this host straight on the linking form, with no drawer step.
         */
        @Override
        protected int start() {
            return R.id.nav_linking;
        }
    }
}
