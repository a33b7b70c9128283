package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import testing.FragmentComponentBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.device2.DeviceController;
import app.model.AdmModel;
import app.transport.QueueCommandProcessor;
import app.ui.binding.ConnectionFormBinding;

import ble.connection.ConnectionEvent;
import ble.connection.ConnectionRouter;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionInjector;
import ble.gatt.ConnectionStage;

import com.telmefen.adm_ble_configurator.R;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import di.RelayModeInjector;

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

import terminal.ui.TerminalCallbacks;

@RunWith(RobolectricTestRunner.class)
@Config(application = RelayModeFragmentTest.HostApp.class)
public class RelayModeFragmentTest {
    public static class HostApp extends Application implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return (AppEntry) Collections::emptySet;
        }
    }

    interface AppEntry extends GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    }

    /** Hosts the screen as the connected-device activity would, with the component injecting it. */
    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object>, TerminalCallbacks {
        static DeviceController controller;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_App);
            super.onCreate(savedInstanceState);
        }

        @Override
        public Object generatedComponent() {
            return new Component();
        }

        @Override public void onDisconnect() { }
        @Override public void onClear() { }
        @Override public void onHostStart() { }
        @Override public void onHostStop() { }
        @Override public void showProgress() { }
        @Override public void hideProgress() { }
    }

    static class Component extends FragmentComponentBase implements RelayModeInjector, DefaultViewModelFactories.FragmentEntryPoint {
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    RuntimeEnvironment.getApplication(), Collections.emptySet(), null);
        }




        @Override
        public void injectRelayModeScreen(RelayModeFragment fragment) {
            RelayModeFragmentInjector.injectDeviceCommands(fragment, HostActivity.controller);
        }
    }

    private AdmDeviceStub device;
    private AdmSettingsStub settings;

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out " + (AdmDeviceStub.find("C0:00:00:00:00:34") == null ? "" : AdmDeviceStub.find("C0:00:00:00:00:34").received()));
            }
            Thread.sleep(10);
        }
    }

    /** Connects to a stand-in ADM34 in the given relay submode and opens the relay screen. */
    private ConnectionFormBinding open(String workMode) throws Exception {
        device = AdmDeviceStub.create("C0:00:00:00:00:34", AdmModel.ADM34, "ADM34");
        settings = AdmSettingsStub.install(device);
        device.on("wm", cmd -> cmd.length() == 2 ? "wm " + workMode : "wm");
        device.setValue(10, 3);
        BleGattClient client = new BleGattClient();
        ConnectionInjector.setAdapter(client, BluetoothAdapter.getDefaultAdapter());
        ConnectionInjector.setContext(client, RuntimeEnvironment.getApplication());
        QueueCommandProcessor processor = new QueueCommandProcessor(new ConnectionRouter(client, client, client));
        List<ConnectionStage> stages = new ArrayList<>();
        client.getStateStream().subscribe(e -> stages.add(((ConnectionEvent) e).getState()));
        client.requireBonding(true);
        client.setDeviceAddress(device.getAddress());
        waitFor(() -> stages.contains(ConnectionStage.CONNECTED));
        processor.start();
        processor.resume();
        HostActivity.controller = new DeviceController(processor);

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        RelayModeFragment fragment = new RelayModeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ConnectionFormBinding binding = ConnectionFormBinding.bind(fragment.requireView());
        waitFor(() -> binding.getRoot().getVisibility() == View.VISIBLE && binding.portPicker.getValue() == 3);
        return binding;
    }

    @Test
    public void savedRelaySettingsReachTheDevice() throws Exception {
        ConnectionFormBinding binding = open("1,0");
        assertEquals(0, binding.typeSpinner.getSelectedItemPosition());

        binding.portPicker.setValue(5);
        binding.typeSpinner.setSelection(1);
        binding.saveButton.performClick();

        waitFor(() -> "C0:00:00:00:00:21,sr,1,30".equals(settings.text("rl1")));
        assertEquals(Integer.valueOf(5), device.value(10));
    }

    @Test
    public void periodOutOfRangeShowsTheFieldError() throws Exception {
        ConnectionFormBinding binding = open("1,2");
        assertEquals("10", binding.portInput.getText().toString());

        binding.portInput.setText("700");
        binding.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The period must be from 2 to 600 s", String.valueOf(binding.portLayout.getError()));
        assertEquals(View.VISIBLE, binding.scrollView.getVisibility());
        assertEquals(Integer.valueOf(3), device.value(10));
    }
}
