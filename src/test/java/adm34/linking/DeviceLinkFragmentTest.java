package adm34.linking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.binding.AddressFormBinding;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;
import com.telmefen.adm_ble_configurator.ui.scan.adm34_linking.LinkProcessFragmentTest;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import relay.RelayStandIn;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.HostApp.class, shadows = RelayStandIn.class)
public class DeviceLinkFragmentTest {
    private static final String ADM33 = "C0:00:00:00:00:33";
    private static final String ADM34 = "C0:00:00:00:00:34";
    private static final String KEY = "000102030405060708090A0B0C0D0E0F";

    @After
    public void tearDown() {
        RelayStandIn.clear();
        RxJavaPlugins.reset();
    }

    @Test
    public void startOpensTheLinkingProcessWithTheTypedValues() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        FormHost activity = Robolectric.buildActivity(FormHost.class).setup().get();
        AddressFormBinding form = form(activity).getBinding();
        form.addressInput.setAddress(ADM33);
        form.encryptionKeyInput.setKey(KEY);
        form.toggleOne.setChecked(true);
        form.addressAutoComplete.setText(ADM34);
        form.spinner.setSelection(1);

        form.materialButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NavController nav = navController(activity);
        assertEquals(R.id.nav_monitoring, nav.getCurrentDestination().getId());
        Bundle args = nav.getCurrentBackStackEntry().getArguments();
        assertEquals(ADM33, args.getString("ADM33_ADDRESS"));
        assertEquals(KEY, args.getString("ADM33_ENCRYPTION"));
        assertEquals(12, args.getInt("ADM33_CONNECTED_VOLTAGE_KEY"));
        assertEquals(ADM34, args.getString("ADM34_ADDRESS"));
        assertEquals(22, args.getInt("LINKING_MODE"));
        // The process's first stage: the ADM33 is called up under the typed key.
        long end = System.currentTimeMillis() + 20000;
        while (RelayStandIn.heard(ADM33, KEY).isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void invalidAdm34AddressShowsTheFormsErrorAndStays() {
        FormHost activity = Robolectric.buildActivity(FormHost.class).setup().get();
        AddressFormBinding form = form(activity).getBinding();
        form.addressInput.setAddress(ADM33);
        form.encryptionKeyInput.setKey(KEY);
        form.addressAutoComplete.setText("C0:00:00:34");

        form.materialButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.linking_form_adm34_address_invalid), String.valueOf(form.inputLayout.getError()));
        assertEquals(R.id.nav_linking, navController(activity).getCurrentDestination().getId());
    }

    private static NavController navController(FormHost activity) {
        return ((NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment()).getNavController();
    }

    private static DeviceLinkFragment form(FormHost activity) {
        return (DeviceLinkFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The linking screens' host, starting on the form as the program's graph has it. */
    public static class FormHost extends LinkProcessFragmentTest.Host {
        @Override
        protected int start() {
            return R.id.nav_linking;
        }
    }
}
