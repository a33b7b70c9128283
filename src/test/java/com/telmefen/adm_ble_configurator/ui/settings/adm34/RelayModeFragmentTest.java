package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import testing.FragmentComponentBase;
import testing.Hosts;
import testing.StandInLink;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.device2.DeviceController;
import app.model.AdmModel;
import app.ui.binding.ConnectionFormBinding;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import di.RelayModeInjector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import terminal.ui.TerminalCallbacks;

@RunWith(RobolectricTestRunner.class)
@Config(application = RelayModeFragmentTest.HostApp.class)
public class RelayModeFragmentTest {
    public static class HostApp extends Application implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            // The cast makes the method reference the one abstract method left by the two
            // interfaces, answering with an empty set.
            return (AppEntry) Collections::emptySet;
        }
    }

    interface AppEntry extends GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    }

    /** Hosts the screen as the connected-device activity would, with the component injecting it. */
    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object>, TerminalCallbacks {
        /**
         * Set by open() before the fragment is shown, because Component reads it during injection.
         */
        static DeviceController controller;

        @Override
        public Object generatedComponent() {
            return new Component();
        }

        /**
         * These callbacks do nothing, so the screen can call its host without side effects.
         */
        @Override public void onDisconnect() { }
        @Override public void onClear() { }
        @Override public void onHostStart() { }
        @Override public void onHostStop() { }
        @Override public void showProgress() { }
        @Override public void hideProgress() { }
    }

    static class Component extends FragmentComponentBase implements RelayModeInjector, DefaultViewModelFactories.FragmentEntryPoint {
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

    /** Connects to a stand-in ADM34 in the given relay submode and opens the relay screen. */
    private ConnectionFormBinding open(String workMode) throws Exception {
        device = AdmDeviceStub.create("C0:00:00:00:00:34", AdmModel.ADM34, "ADM34");
        settings = AdmSettingsStub.install(device);
        // The bare "wm" query returns the submode passed in. Writes are acknowledged with "wm" but
        // not kept.
        device.on("wm", cmd -> cmd.length() == 2 ? "wm " + workMode : "wm");
        // Value 10 of 3 lets open() tell when the form has loaded the device's values, because the
        // port picker then shows 3.
        device.setValue(10, 3);
        HostActivity.controller = new DeviceController(StandInLink.connect(device.getAddress()).processor);
        RelayModeFragment fragment = new RelayModeFragment();
        Hosts.show(HostActivity.class, fragment);
        ConnectionFormBinding binding = ConnectionFormBinding.bind(fragment.requireView());
        waitFor(() -> binding.getRoot().getVisibility() == View.VISIBLE && binding.portPicker.getValue() == 3);
        return binding;
    }

    @Test
    public void savedRelaySettingsReachTheDevice() throws Exception {
        ConnectionFormBinding binding = open("1,0");
        // In mode "1,0" the type list starts at position 0.
        assertEquals(0, binding.typeSpinner.getSelectedItemPosition());

        binding.portPicker.setValue(5);
        binding.typeSpinner.setSelection(1);
        binding.saveButton.performClick();

        // Type position 1 becomes the "1" field of rl1.
        waitFor(() -> "C0:00:00:00:00:21,sr,1,30".equals(settings.text("rl1")));
        // The picker's 5 is written to value 10, replacing the 3 set in open().
        assertEquals(Integer.valueOf(5), device.value(10));
    }

    @Test
    public void periodOutOfRangeShowsTheFieldError() throws Exception {
        ConnectionFormBinding binding = open("1,2");
        // In mode "1,2" the period field starts at 10.
        assertEquals("10", binding.portInput.getText().toString());

        binding.portInput.setText("700");
        binding.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 700 is above the 600 s limit.
        assertEquals("The period must be from 2 to 600 s", String.valueOf(binding.portLayout.getError()));
        // The form stays visible after the refused save.
        assertEquals(View.VISIBLE, binding.scrollView.getVisibility());
        // Value 10 still holds 3, so nothing was written.
        assertEquals(Integer.valueOf(3), device.value(10));
    }
}
