/*
 * Robolectric tests of the status calculator screen, opened through the app's navigation in a
 * newly built MainActivity. Each check types a hex code, presses the calculate button and reads
 * the bit texts from a result card bound to a row of the flags RecyclerView. The first part uses
 * the model the screen starts on. The second part first picks another model from the list dialog,
 * so the card layout that is read changes with it.
 */
package com.telmefen.uicommon.common_features.status_calculation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.MediumResultCardBinding;
import app.binding.XLargeResultCardBinding;

import com.telmefen.adm_ble_configurator.MainActivity;
import com.telmefen.adm_ble_configurator.R;

import databinding.FragmentStatusCalcBinding;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Hosts;

@RunWith(RobolectricTestRunner.class)
public class StatusCalcScreenTest {
    private MainActivity activity;

    /**
     * Builds and sets up a new MainActivity, keeps it in the field and navigates to the calculator
     * destination; the cast holds only while that destination shows a StatusCalcFragment.
     */
    private StatusCalcFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (StatusCalcFragment) Hosts.open(activity, R.id.nav_status_calculator);
    }

    private static void calculate(FragmentStatusCalcBinding b, String code) {
        b.etValue.setText(code);
        b.btnCalc.performClick();
        // The click's work is posted to the main looper, so it must run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not lay out views on its own; without this measure and layout the
        // RecyclerView binds no rows and findViewHolderForAdapterPosition returns null. The
        // 4000-pixel height leaves room for more than one card.
        b.rvFlags.measure(0, 0);
        b.rvFlags.layout(0, 0, 1000, 4000);
    }

    @Test
    public void codeBecomesTheFlagsOfTheChosenModel() {
        StatusCalcFragment screen = open();
        FragmentStatusCalcBinding b = (FragmentStatusCalcBinding) screen.getBinding();

        // the screen starts on ADM333V2; 0x8003 has bits 0, 1 and 15
        calculate(b, "8003");
        MediumResultCardBinding m = MediumResultCardBinding.bind(b.rvFlags.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("On", m.bit0Text.getText().toString());
        assertEquals("SIM1", m.bit1Text.getText().toString());
        assertEquals("Off", m.bit14Text.getText().toString());
        assertEquals("On", m.bit15Text.getText().toString());

        // ADM50 from the model dialog; 0x5004 has bits 2, 12 and 14
        b.modelLay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Index 7 of the model list is the entry the next assertion expects to read ADM50.
        list.performItemClick(null, 7, 7);
        assertEquals("ADM50", b.tvModel.getText().toString());
        calculate(b, "5004");
        // After the model change the card checked sits at adapter position 1 and is bound with the
        // extra-large layout.
        XLargeResultCardBinding x = XLargeResultCardBinding.bind(b.rvFlags.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("Off", x.bit0Text.getText().toString());
        assertEquals("On", x.bit2Text.getText().toString());
        assertEquals("On", x.bit12Text.getText().toString());
        assertEquals("On", x.bit14Text.getText().toString());
    }

    @Test
    public void nonHexCodeIsRefused() {
        StatusCalcFragment screen = open();
        FragmentStatusCalcBinding b = (FragmentStatusCalcBinding) screen.getBinding();
        calculate(b, "12G4");
        // The letter G makes the code non-hex, so the input layout carries the error and the list
        // keeps a single item.
        assertEquals(screen.getString(R.string.status_error_not_hex), String.valueOf(b.etLay.getError()));
        assertEquals(1, b.rvFlags.getAdapter().getItemCount());
    }
}
