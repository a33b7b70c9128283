package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import testing.FragmentComponentBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.device2.DeviceController;
import app.model.AdmModel;
import app.settings.dialog.NumberPreferenceDialog;
import app.transport.QueueCommandProcessor;

import ble.connection.ConnectionEvent;
import ble.connection.ConnectionRouter;
import ble.gatt.BleGattClient;
import ble.gatt.ConnectionInjector;
import ble.gatt.ConnectionStage;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;
import com.telmefen.uicommon.custom_preferences.NumberPreference;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import app.device2.DeviceInfo;
import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.HostApp.class)
public class ArchiveSettingsFragmentTest {
    static DeviceController controller;

    /** Activity whose component injects the archive screen with the controller of the stand-in device. */
    public static class Host extends AppCompatActivity implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new Component(getApplication());
        }
    }

    static class Component extends FragmentComponentBase implements DefaultViewModelFactories.FragmentEntryPoint, ArchiveSettingsFragmentInjector {
        private final Application application;

        Component(Application application) {
            this.application = application;
        }




        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application,
                    Collections.emptySet(), null);
        }

        @Override
        public void injectArchiveSettingsScreen(ArchiveSettingsFragment fragment) {
            fragment.deviceConfiguration = controller;
        }
    }

    private AdmDeviceStub device;
    private AdmSettingsStub settings;

    @Before
    public void setUp() throws Exception {
        device = AdmDeviceStub.create("C0:00:00:00:00:35", AdmModel.ADM35, "ADM35");
        settings = AdmSettingsStub.install(device);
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
        controller = new DeviceController(processor);
        // The connected-device screen reads the status before it opens the settings pages.
        TestObserver<DeviceInfo> status = controller.getStatus().test();
        waitFor(() -> status.values().size() == 1);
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
    public void recordPeriodIsWrittenAndOutOfRangeRefused() throws Exception {
        ActivityController<Host> started = Robolectric.buildActivity(Host.class);
        started.get().setTheme(R.style.Theme_App);
        Host activity = started.setup().get();
        ArchiveSettingsFragment screen = new ArchiveSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        NumberPreference period = screen.findPreference("sensor_archive_record_period");
        waitFor(() -> period.getValue() != null && period.getValue() == 60);

        NumberPreferenceDialog dialog = NumberPreferenceDialog.newNumberInstance("sensor_archive_record_period");
        dialog.setTargetFragment(screen, 0);
        dialog.show(activity.getSupportFragmentManager(), "number");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertNotNull(alert);
        TextInputLayout layout = alert.findViewById(R.id.textInputLayout);

        ((android.widget.EditText) alert.findViewById(R.id.editText)).setText("300");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(period.getErrorText(), String.valueOf(layout.getError()));
        assertTrue(String.valueOf(layout.getError()).endsWith("1..255"));
        assertTrue(alert.isShowing());

        ((android.widget.EditText) alert.findViewById(R.id.editText)).setText("120");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.text("ss").startsWith("120,"));
        assertFalse(alert.isShowing());
        assertEquals("120,10,-20,40", settings.text("ss"));
    }

    @Test
    public void refusedWriteShowsTheScreensError() throws Exception {
        ActivityController<Host> started = Robolectric.buildActivity(Host.class);
        started.get().setTheme(R.style.Theme_App);
        Host activity = started.setup().get();
        ArchiveSettingsFragment screen = new ArchiveSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        NumberPreference period = screen.findPreference("sensor_archive_record_period");
        waitFor(() -> period.getValue() != null && period.getValue() == 60);
        settings.reject("ss");

        period.callChangeListener(90);
        String error = activity.getString(R.string.message_fail);
        waitFor(() -> findText(activity.getWindow().getDecorView(), error));
        assertEquals("60,10,-20,40,10,90", settings.text("ss"));
    }

    private static boolean findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
