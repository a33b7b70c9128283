package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.device2.DeviceController;
import app.model.AdmModel;
import app.ui.binding.FormBinding;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.TestHost;
import com.telmefen.adm_ble_configurator.ui.settings.MapsSelectPointActivity;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.BeaconModeFragment;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.BeaconModeFragmentInjector;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.RelayModeFragmentTest;
import com.telmefen.uicommon.common_features.ProgressBarProviderActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import di.BeaconModeInjector;

import map.MapStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import testing.FragmentComponentBase;
import testing.Hosts;
import testing.StandInLink;

@RunWith(RobolectricTestRunner.class)
@Config(application = RelayModeFragmentTest.HostApp.class)
public class A35BeaconModeFragmentTest {
    /** Hosts the screen as the connected-device activity would, with the component injecting it. */
    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object>, ProgressBarProviderActivity {
        static DeviceController controller;

        @Override
        public Object generatedComponent() {
            return new Component();
        }

        @Override public void showProgress() { }
        @Override public void hideProgress() { }
    }

    static class Component extends FragmentComponentBase implements A35BeaconModeFragmentInjector, BeaconModeInjector, DefaultViewModelFactories.FragmentEntryPoint {
        @Override
        public void injectA35BeaconMode(A35BeaconModeFragment fragment) {
            adm31.A35BeaconModeFragmentInjector.injectConnectionManager(fragment, TestHost.connection);
            adm31.A35BeaconModeFragmentInjector.injectDeviceCommands(fragment, HostActivity.controller);
        }

        @Override
        public void injectBeaconMode(BeaconModeFragment fragment) {
            BeaconModeFragmentInjector.injectConnectionManager(fragment, TestHost.connection);
            BeaconModeFragmentInjector.injectDeviceCommands(fragment, HostActivity.controller);
        }
    }

    private AdmDeviceStub device;
    private AdmSettingsStub settings;

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    /** Connects to a stand-in ADM35 and opens its beacon screen on the device's first beacon. */
    private FormBinding open() throws Exception {
        device = AdmDeviceStub.create("C0:00:00:00:00:35", AdmModel.ADM35, "ADM35");
        settings = AdmSettingsStub.install(device);
        return show(device, new A35BeaconModeFragment());
    }

    /** Connects to the stand-in device (2 beacons sent) and shows the beacon screen once it is read. */
    public static FormBinding show(AdmDeviceStub device, Fragment fragment) throws Exception {
        device.setValue(9, 2);
        HostActivity.controller = new DeviceController(StandInLink.connect(device.getAddress()).processor);
        Hosts.show(HostActivity.class, fragment);
        FormBinding binding = FormBinding.bind(fragment.requireView());
        waitFor(() -> binding.getRoot().getVisibility() == View.VISIBLE && binding.numberPicker.getValue() == 2);
        // Each later read refills the form: wait until the device has heard nothing new for a second.
        long[] quietSince = {System.currentTimeMillis()};
        int[] heard = {device.received().size()};
        waitFor(() -> {
            if (device.received().size() != heard[0]) {
                heard[0] = device.received().size();
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 1000;
        });
        shadowOf(Looper.getMainLooper()).idle();
        return binding;
    }

    /** Chooses the beacon type, enters its id and presses save. */
    public static void saveBeacon(int type, FormBinding binding, String uuid) {
        binding.firstSpinner.setSelection(type);
        shadowOf(Looper.getMainLooper()).idle();
        binding.input9.setText(uuid);
        binding.thirdButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedBeaconReachesTheDevice() throws Exception {
        FormBinding binding = open();
        assertEquals(0, binding.firstSpinner.getSelectedItemPosition());
        assertEquals("AABBCCDDEEFF", binding.input9.getText().toString());

        binding.numberPicker.setValue(4);
        saveBeacon(1, binding, "00112233445566778899AABBCCDDEEFF");

        waitFor(() -> settings.text("bd1").startsWith("1,"));
        assertTrue(settings.text("bd1").contains("00112233445566778899AABBCCDDEEFF"));
        assertTrue(settings.text("bd1").endsWith(",30"));
        assertEquals(Integer.valueOf(4), device.value(9));
    }

    @Test
    public void statusFrameIsSentAsTheNormalStateAlarmBeacon() throws Exception {
        FormBinding binding = open();
        binding.firstSpinner.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        binding.thirdButton.performClick();

        waitFor(() -> "6,1;1,30".equals(settings.text("bd1")));
    }

    @Test
    public void pointPickedOnTheMapFillsTheCoordinates() throws Exception {
        FormBinding binding = open();
        binding.firstButton.performClick();
        FragmentActivity activity = FragmentManager.findFragment(binding.getRoot()).requireActivity();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MapsSelectPointActivity.class.getName(), started.intent.getComponent().getClassName());

        // The picker itself computes the result from the tapped point.
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putInt("com.google.android.gms.version", app.getResources().getInteger(R.integer.google_play_services_version));
        MapsSelectPointActivity picker = Robolectric.buildActivity(MapsSelectPointActivity.class, started.intent).setup().get();
        MapStandIn.attach(picker).tap(52.2297, -21.0122);
        picker.findViewById(R.id.actionButton).performClick();

        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("52.229700", binding.input9.getText().toString());
        assertEquals("-21.012200", binding.dateInput.getText().toString());
    }

    @Test
    public void uuidWithNonHexDigitsShowsTheFieldError() throws Exception {
        FormBinding binding = open();
        saveBeacon(1, binding, "00112233445566778899AABBCCDDEEFG");

        assertEquals("Invalid value", String.valueOf(binding.ninthInputLayout.getError()));
        assertEquals(View.VISIBLE, binding.scrollContainer.getVisibility());
        assertEquals("5,AABBCCDDEEFF;-8,30", settings.text("bd1"));
    }
}
