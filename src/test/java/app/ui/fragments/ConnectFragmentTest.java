package app.ui.fragments;

import testing.FragmentComponentBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import admdevice.AdmDeviceStub;

import app.model.AdmModel;
import app.transport.QueueCommandProcessor;

import ble.connection.ConnectionEvent;
import ble.connection.ConnectionRouter;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionInjector;
import ble.gatt.ConnectionStage;

import com.telmefen.adm_ble_configurator.R;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectFragmentTest.HostApp.class)
public class ConnectFragmentTest {
    /** The application's component, as the app's DI component would be. */
    public static class HostApp extends Application implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new AppComponent();
        }
    }

    static class AppComponent implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return Collections.emptySet();
        }
    }

    /** The activity's component, as the app's DI component would be: it injects the connect page. */
    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object> {
        static QueueCommandProcessor processor;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_App);
            super.onCreate(savedInstanceState);
        }

        @Override
        public Object generatedComponent() {
            return new Component();
        }
    }

    static class Component extends FragmentComponentBase implements FragmentInjector {



        @Override
        public void inject(ConnectFragment fragment) {
            ConnectFragmentFields.injectPresenter(fragment, HostActivity.processor);
        }
    }

    @After
    public void tearDown() {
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
        AdmDeviceStub stub = AdmDeviceStub.create("C0:00:00:00:00:21", AdmModel.ADM35, "ADM35");
        BleGattClient client = new BleGattClient();
        ConnectionInjector.setAdapter(client, BluetoothAdapter.getDefaultAdapter());
        ConnectionInjector.setContext(client, RuntimeEnvironment.getApplication());
        QueueCommandProcessor processor = new QueueCommandProcessor(new ConnectionRouter(client, client, client));
        List<ConnectionStage> stages = new ArrayList<>();
        client.getStateStream().subscribe(e -> stages.add(((ConnectionEvent) e).getState()));
        client.requireBonding(true);
        client.setDeviceAddress(stub.getAddress());
        waitFor(() -> stages.contains(ConnectionStage.CONNECTED));
        processor.start();
        processor.resume();
        HostActivity.processor = processor;

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ConnectFragment()).commitNow();
        TextView input = activity.findViewById(R.id.dialog_input_field);
        TextView message = activity.findViewById(R.id.message_text);
        input.setText("us 42");
        activity.findViewById(R.id.confirm_button).performClick();

        waitFor(() -> "us 42".contentEquals(message.getText()));
        assertEquals("us 42", stub.received().get(stub.received().size() - 1));
    }
}
