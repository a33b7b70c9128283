/*
 * Checks that NumberPreferenceDialog enforces the range of its target NumberPreference. The Screen
 * fragment holds one preference with key "scan_period", range 10 to 100 and starting value 50. The
 * dialog is attached to that fragment and opened by key. A value outside the range must show an
 * error, keep the dialog open and leave the preference unchanged. A value inside must close the
 * dialog and update both the value and its text.
 */
package app.settings.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.custom_preferences.NumberPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Hosts;

@RunWith(RobolectricTestRunner.class)
public class NumberPreferenceDialogTest {

    /**
     * Builds its screen in code so the test needs no XML: one NumberPreference, range 10 to 100,
     * value 50.
     */
    public static class Screen extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            NumberPreference number = new NumberPreference(requireContext());
            number.setKey("scan_period");
            number.setTitle("Scan period");
            number.setMinValue(10);
            number.setMaxValue(100);
            number.setValue(50);
            screen.addPreference(number);
            setPreferenceScreen(screen);
        }
    }

    @Test
    public void valueOutOfRangeIsRefusedAndInsideAccepted() {
        Screen screen = new Screen();
        AppCompatActivity activity = Hosts.show(AppCompatActivity.class, screen);

        NumberPreferenceDialog dialog = NumberPreferenceDialog.newNumberInstance("scan_period");
        // The dialog finds "scan_period" through its target fragment, so this link is needed
        // before showing it.
        dialog.setTargetFragment(screen, 0);
        dialog.show(activity.getSupportFragmentManager(), "number");
        // Idling lets the fragment transaction run so getDialog() returns the built AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertNotNull(alert);
        TextInputLayout layout = alert.findViewById(R.id.textInputLayout);
        NumberPreference preference = screen.findPreference("scan_period");

        // 500 is above the maximum of 100, so the error appears, the dialog stays open and the
        // value remains 50.
        dialog.editText.setText("500");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(layout.getError());
        assertTrue(alert.isShowing());
        assertEquals(Integer.valueOf(50), preference.getValue());

        // 42 lies within 10 to 100, so the dialog closes and the preference takes both 42 and the
        // text "42".
        dialog.editText.setText("42");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals(Integer.valueOf(42), preference.getValue());
        assertEquals("42", preference.getText());
    }
}
