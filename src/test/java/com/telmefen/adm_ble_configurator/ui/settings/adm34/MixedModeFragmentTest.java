package com.telmefen.adm_ble_configurator.ui.settings.adm34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.os.Looper;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.model.AdmModel;
import app.ui.binding.MixedModeBinding;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.Hosts;

/** The ADM34 mixed-mode screen, opened from the ADM34 page's mode settings in the running app. */
@RunWith(RobolectricTestRunner.class)
public class MixedModeFragmentTest {
    private ActivityController<MainActivity> controller;
    private AdmSettingsStub settings;
    /** The work mode the stand-in holds: mixed, main 1, moving 2, standing 3. */
    private final String[] workMode = {"4,209"};

    @After
    public void tearDown() {
        Hosts.close(controller);
    }

    private MixedModeBinding open() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:34", AdmModel.ADM34, "ADM34").setValue(12, 0).setValue(1, 2500);
        settings = AdmSettingsStub.install(device);
        // A two-character command is the bare "wm" query and gets the held mode back. Any longer
        // command stores everything after its first two characters as the new mode. The
        // one-element array lets the lambda replace the held value.
        device.on("wm", cmd -> {
            if (cmd.length() == 2) {
                return "wm " + workMode[0];
            }
            workMode[0] = cmd.substring(2);
            return "wm";
        });
        device.advertise();
        MainActivity activity = (controller = Hosts.startApp()).get();
        // The navigation host is the activity's primary navigation fragment. Its controller is
        // read to check where the row click leads.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        NavController nav = host.getNavController();
        Adm34SettingsFragment page = (Adm34SettingsFragment) Hosts.openDevicePage(activity);

        page.findPreference("advertising_settings_pref").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_mixed_mode, nav.getCurrentDestination().getId());
        // The screen is the navigation host's current child fragment, bound here to reach its
        // views.
        MixedModeBinding binding = MixedModeBinding.bind(host.getChildFragmentManager().getPrimaryNavigationFragment().requireView());
        waitFor(() -> binding.getRoot().getVisibility() == View.VISIBLE);
        return binding;
    }

    @Test
    public void savedModesRelayAndBeaconPeriodsReachTheDevice() throws Exception {
        MixedModeBinding binding = open();
        // Loaded from "4,209", the second list shows position 2 and the first period field shows
        // "10".
        assertEquals(2, binding.spFlags2.getSelectedItemPosition());
        assertEquals("10", binding.etBit1.getText().toString());

        binding.spFlags1.setSelection(0);
        binding.etBit1.setText("45");
        binding.etBit3.setText("60");
        binding.equalsButton.performClick();

        // Selecting position 0 in the first list takes the stored mode from "4,209" to "4,208".
        // The last field of bd1 is the period typed into etBit3.
        waitFor(() -> "4,208".equals(workMode[0]) && settings.text("bd1").endsWith(",60"));
        // rl1 ends with the first list's position and the period 45, while rl2 keeps the loaded
        // "1,10".
        assertEquals("C0:00:00:00:00:21,sr,0,45", settings.text("rl1"));
        assertEquals("C0:00:00:00:00:21,sr,1,10", settings.text("rl2"));
    }

    @Test
    public void periodOutOfRangeShowsTheFieldErrorAndWritesNothing() throws Exception {
        MixedModeBinding binding = open();
        binding.spFlags3.setSelection(0);
        binding.etBit2.setText("700");
        binding.equalsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 700 is above the 600 s limit that the message states.
        assertEquals("The period must be from 2 to 600 s", String.valueOf(binding.tilBapReg2.getError()));
        // The keyboard still being shown means the form has not closed.
        assertTrue(binding.keyboard.getVisibility() == View.VISIBLE);
        // The held mode is unchanged, so no "wm" write was accepted.
        assertEquals("4,209", workMode[0]);
    }
}
