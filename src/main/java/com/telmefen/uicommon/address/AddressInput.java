/*
 * Compound input view for a device MAC address: it inflates a layout holding a TextInputLayout
 * around an AddressAutoCompleteTextView and shows or clears error text on that layout. Suggestions
 * come from a SuggestionAdapter built from an AddressBook. Typing clears any shown error, and
 * picking a suggestion notifies the removed listener, empties the field if it holds that address,
 * and refilters. validateAddress turns the text into a formatted address, or returns null and sets
 * the error text.
 */
package com.telmefen.uicommon.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.uicommon.address.autocomplete.AddressAutoCompleteTextView;

import addressbook.AddressBook;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceStrings;
import suggest.SuggestionAdapter;
import app.util2.VendorLookup;

import java.util.List;
import java.util.regex.Pattern;

public class AddressInput extends ConstraintLayout
{
    /**
     * Matches only the whole string: six pairs of uppercase hex digits joined by colons, so
     * 00:1A:2B:3C:4D:5E matches while lowercase or dash-separated forms do not.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("([0-9A-F]{2}:){5}([0-9A-F]{2})");

    private TextInputLayout addressLayout;
    private AddressAutoCompleteTextView addressText;

    private SuggestionAdapter.RemovedListener removedListener;

    private SuggestionAdapter suggestionAdapter;

    public AddressInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // initView runs after super so the inflated children exist before any other method uses
        // addressLayout or addressText.
        initView();
    }

    private void initView()
    {
        View.inflate(getContext(), LayoutIds.ADDRESS_INPUT, this);
        addressLayout = findViewById(ResourceIds.addressInputLayout);
        addressText = findViewById(ResourceIds.addressAutoComplete);

        // Clear error on input
        addressText.setAddressChangedListener(this::clearError);
    }

    private void clearError(String address)
    {
        if(addressLayout.getError() != null) {
            addressLayout.setError(null);
        }
    }

    private void onAddressSelected(String address)
    {
        if(removedListener != null) {
            removedListener.onRemoved(address);
        }

        // The field is cleared only when its text equals the selected address exactly; refilter
        // runs either way.
        if(addressText.getText().toString().equals(address)) {
            addressText.setText("", false);
        }
        addressText.refilter();
    }

    private void dismissDropdown()
    {
        addressText.dismissDropDown();
    }

    public static boolean isValidMac(String mac)
    {
        if (mac == null) return false;
        return MAC_PATTERN.matcher(mac).matches();
    }

    public void addHistoryEntry(String address)
    {
        // Does nothing until setSuggestions has built an adapter.
        if(suggestionAdapter != null) {
            suggestionAdapter.add(address);
        }
    }

    public void setSuggestions(Context context, AddressBook addressBook)
    {
        // A null book or a null address list returns early and keeps whatever adapter the text
        // view already had.
        if(addressBook == null) return;
        List<String> addresses = addressBook.getAddresses();
        if(addresses == null) return;

        suggestionAdapter = new SuggestionAdapter(addresses, context, LayoutIds.SUGGESTION_ITEM);
        suggestionAdapter.setSelectionListener(this::onAddressSelected);
        suggestionAdapter.setDismissListener(this::dismissDropdown);

        addressText.setAdapter(suggestionAdapter);
    }

    public String validateAddress()
    {
        // The typed text goes through VendorLookup.formatMac; a null result counts as invalid,
        // shows the INVALID_ADDRESS string on the layout and makes this method return null.
        String address = VendorLookup.formatMac(addressText.getText().toString());
        if (address == null) {
            String error = getContext().getString(ResourceStrings.INVALID_ADDRESS);
            addressLayout.setError(error);
            return null;
        }
        return address;
    }

    public String getAddress()
    {
        return addressText.getText().toString();
    }

    public void setAdapter(ArrayAdapter<String> adapter)
    {
        addressText.setAdapter(adapter);
    }


    public void setAddress(String address)
    {
        // performValidation runs on the new text right after it is set.
        addressText.setText(address);
        addressText.performValidation();
    }

    public void setAddressRemovedListener(SuggestionAdapter.RemovedListener listener)
    {
        removedListener = listener;
    }

    public void setAutocompleteAddressSelectedListener(AddressAutoCompleteTextView.AddressSelectedListener listener)
    {
        if (addressText == null) return;
        addressText.setAutocompleteAddressSelectedListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // addressLayout is assigned only in initView, so calls made before that still reach super
        // without failing.
        if(addressLayout != null) addressLayout.setEnabled(enabled);
    }

    public void setError(String error)
    {
        addressLayout.setError(error);
    }

    public void setErrorEnabled(boolean enabled)
    {
        addressLayout.setErrorEnabled(enabled);
    }
}
