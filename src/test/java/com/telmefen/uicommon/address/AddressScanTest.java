/*
 * Drives an AddressPreference end to end. HostFragment places the preference on a screen and opens
 * its AddressPreferenceDialog, and the dialog's camera button starts CameraActivity for a result.
 * The test feeds CameraActivity a QR image drawn with ZXing and hands its result back to the host
 * activity. Both dialog fields and the preference itself must then hold the scanned address and
 * key. The camera permission is granted before the scan, and the main looper is idled after each
 * step so posted work runs.
 */
package com.telmefen.uicommon.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import camera.CameraStandIn;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class AddressScanTest {
    /** A preference screen holding one address preference, as a settings screen would. */
    public static class HostFragment extends PreferenceFragmentCompat {
        /**
         * Assigned in onCreatePreferences and null until then, so the test reads it only after
         * commitNow.
         */
        AddressPreference preference;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            preference = new AddressPreference(requireContext(), null);
            preference.setKey("device");
            screen.addPreference(preference);
            setPreferenceScreen(screen);
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            // The dialog is created from the preference key and given this fragment as its target;
            // the tag "address" is what the test later finds it by.
            AddressPreferenceDialog dialog = AddressPreferenceDialog.newInstance(preference.getKey());
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), "address");
        }
    }

    /**
     * Renders the text as a 200 by 200 QR code, setting one black or white bitmap pixel per matrix
     * cell, so the scanner receives a plain image.
     */
    public static Bitmap qrImage(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return bitmap;
    }

    @Test
    public void scannedQrCodeFillsAddressAndKey() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HostFragment host = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // The click goes through onDisplayPreferenceDialog, and idling lets the dialog's show
        // transaction finish before it is looked up.
        host.preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddressPreferenceDialog dialog = (AddressPreferenceDialog) activity.getSupportFragmentManager().findFragmentByTag("address");
        EditText addressField = dialog.getDialog().findViewById(R.id.addressAutoComplete);
        EditText keyField = dialog.getDialog().findViewById(R.id.keyEditText);

        // the camera button opens the scan screen; the camera there sees the QR code
        dialog.getDialog().findViewById(R.id.cameraButton).performClick();
        // Robolectric records the started activity instead of launching it, so the test builds
        // CameraActivity itself from the recorded intent.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), scan.intent.getComponent().getClassName());
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, scan.intent).setup();
        CameraStandIn.showPreview(camera.get());
        // The QR text holds the address and the key separated by a comma; the asserts below show
        // they land in the two separate fields.
        CameraStandIn.showImage(qrImage("A4:C1:38:0B:2E:7F,0123456789ABCDEF0123456789ABCDEF"));
        // Delivers CameraActivity's result code and data to the requesting activity, the way
        // Android returns a result, so the dialog receives the scan.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("A4:C1:38:0B:2E:7F", addressField.getText().toString());
        assertEquals("0123456789ABCDEF0123456789ABCDEF", keyField.getText().toString());
        // a valid scan is taken as the preference's new address and key
        assertEquals("A4:C1:38:0B:2E:7F", host.preference.getAddress());
        assertEquals("0123456789ABCDEF0123456789ABCDEF", host.preference.getEncryptionKey());
    }
}
