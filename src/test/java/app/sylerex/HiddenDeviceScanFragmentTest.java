package app.sylerex;

import testing.FragmentComponentBase;
import testing.Wait;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.ui.binding.AddressKeyFormBinding;

import ble.broadcast.BleBroadcaster;
import ble.broadcast.BroadcastCommandProcessor;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;

import credentials.DeviceCredentialStorage;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import prefs.AddressPrefProcessor;

import relay.RelayStandIn;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.HostApp.class, shadows = RelayStandIn.class)
public class HiddenDeviceScanFragmentTest {
    private static final String RELAY = "C0:00:00:00:00:51";
    private static final String KEY = "0F0E0D0C0B0A09080706050403020100";

    @After
    public void tearDown() {
        RelayStandIn.clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Wait.waitFor(Duration.ofMillis(10), condition);
    }

    @Test
    public void onButtonBroadcastsOnForTheTypedRelay() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        HiddenDeviceScanFragment fragment = (HiddenDeviceScanFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AddressKeyFormBinding form = fragment.getBinding();
        form.addressInput.setAddress(RELAY);
        form.keyInput.setKey(KEY);

        form.secondButton.performClick();
        waitFor(() -> !RelayStandIn.heard(RELAY, KEY).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("ON"), RelayStandIn.heard(RELAY, KEY));
        // Broadcasting started: the screen shows its progress until the broadcast stops.
        assertEquals(View.VISIBLE, form.progressBar.getVisibility());
    }

    /** The app's host as far as this screen needs it. */
    public static class Host extends FragmentActivity implements GeneratedComponentManager<Object> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_App);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(root.getId(), new HiddenDeviceScanFragment()).commitNow();
        }

        @Override
        public Object generatedComponent() {
            return new Component(getApplication());
        }
    }

    /** Injects the screen with the app's broadcaster (on the phone's advertiser) and stores. */
    static class Component extends FragmentComponentBase implements DefaultViewModelFactories.FragmentEntryPoint, HiddenDeviceScanFragmentInjector {
        private final Application application;

        Component(Application application) {
            this.application = application;
        }

        @Override
        public void inject(HiddenDeviceScanFragment fragment) {
            BleBroadcaster broadcaster = new BleBroadcaster(BluetoothAdapter.getDefaultAdapter(), capability -> true);
            HiddenDeviceScanFragmentFieldInjector.injectBroadcaster(fragment, broadcaster);
            HiddenDeviceScanFragmentFieldInjector.injectBroadcastCommandProcessor(fragment, new BroadcastCommandProcessor(broadcaster));
            HiddenDeviceScanFragmentFieldInjector.injectDeviceCredentialStorage(fragment, new DeviceCredentialStorage(application));
            HiddenDeviceScanFragmentFieldInjector.injectAddressPrefProcessor(fragment, new AddressPrefProcessor());
            HiddenDeviceScanFragmentFieldInjector.injectDeviceDispatcher(fragment, TestHost.connection);
        }
    }
}
