/*
 * Checks that AddressInput upper-cases typed text and drops anything that is not a hex digit.
 * validateAddress returns null for a short address and puts the address_invalid error on the
 * field's TextInputLayout. Once a full six-pair address is set, the error clears and
 * validateAddress returns that text.
 */
package com.telmefen.uicommon.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressInputTest {
    @Test
    public void invalidAddressIsRefusedByTheField() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddressInput input = new AddressInput(activity, null);
        TextInputLayout layout = input.findViewById(R.id.addressInputLayout);

        // the field upper-cases and drops what is no hex digit; five pairs and a digit stay
        input.setAddress("aa:bb:cc:dd:ee:fg");
        assertEquals("AA:BB:CC:DD:EE:F", input.getAddress());
        // The filtered result has 16 characters and is refused, while the 17-character address
        // below passes.
        assertNull(input.validateAddress());
        assertEquals(activity.getString(R.string.address_invalid), String.valueOf(layout.getError()));

        input.setAddress("AA:BB:CC:DD:EE:F0");
        assertNull(layout.getError());
        assertEquals("AA:BB:CC:DD:EE:F0", input.validateAddress());
    }
}
