package com.telmefen.adm_ble_configurator.ui.settings.adm31_35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.model.AdmModel;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.Hosts;

/** The ADM35 page's temperature calibration, opened from the scan list in the running app. */
@RunWith(RobolectricTestRunner.class)
public class TempCalibrationTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        Hosts.close(controller);
    }

    /** Taps the calibration row and enters the text in its dialog; returns the dialog. */
    private static AlertDialog enter(SensorSettingsFragment page, String text) {
        page.findPreference("sensor_temperature_calibration").performClick();
        // Idles the main looper so the dialog is actually shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) alert.findViewById(R.id.editText)).setText(text);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's main-thread work run, so any validation error is already set when the
        // dialog is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return alert;
    }

    @Test
    public void twoValuesReachTheDeviceAndOneOutsideIsRefused() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:35", AdmModel.ADM35, "ADM35").setValue(12, 0);
        AdmSettingsStub.install(device);
        // the clock the app sets on connecting, before any write
        device.on("st", cmd -> "st");
        device.advertise();
        MainActivity activity = (controller = Hosts.startApp()).get();
        SensorSettingsFragment page = (SensorSettingsFragment) Hosts.openDevicePage(activity);

        // 32768 is one past the top of the range that the error message states.
        AlertDialog alert = enter(page, "32768");
        assertEquals("Enter a number from -32768 to 32767 ", String.valueOf(((TextInputLayout) alert.findViewById(R.id.textInputLayout)).getError()));
        // A refused value keeps the dialog open, so the same dialog is corrected below instead of
        // opening a new one.
        assertTrue(alert.isShowing());
        ((EditText) alert.findViewById(R.id.editText)).setText("-150");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The negative value reaches the device exactly as typed, with no offset or scaling.
        waitFor(() -> Integer.valueOf(-150).equals(device.value(21)));

        // A second, positive value entered through a fresh dialog shows the row still works after
        // the first write.
        enter(page, "2500");
        waitFor(() -> Integer.valueOf(2500).equals(device.value(21)));
    }
}
