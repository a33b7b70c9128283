/*
 * Dialog preference holding a device MAC address and an encryption key, with the stored address
 * shown as its summary through one shared summary provider. setAddress stores the value and calls
 * notifyChanged only when the value differs. The key, the address book and the removed listener
 * are plain fields that the dialog reads. When the bound row has a button, clicking it reports the
 * value "0" to the change listener.
 */
package com.telmefen.uicommon.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import addressbook.AddressBook;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import suggest.SuggestionAdapter;

public class AddressPreference extends DialogPreference
{
    public interface DialogHost
    {

    }

    private String address;
    /**
     * False until setAddress first stores a value.
     */
    private boolean hasAddress = false;

    private String encryptionKey;

    private AddressBook addressBook;
    private SuggestionAdapter.RemovedListener removedListener;

    public AddressPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    private void initialize()
    {
        setSummaryProvider(AddressSummaryProvider.getInstance());
    }

    private void onButtonClick(View v)
    {
        callChangeListener("0");
    }

    @Override
    public int getDialogLayoutResource() {
        return LayoutIds.ADDRESS_PREFERENCE;
    }

    public String getAddress()
    {
        return address;
    }

    public DialogHost getDialogHost()
    {
        // Always null; DialogHost declares no members.
        return null;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        ImageView button = (ImageView) holder.findViewById(ResourceIds.addressPreferenceButton);
        // The row layout may lack the button, in which case no click handler is set.
        if (button == null) return;
        button.setOnClickListener(this::onButtonClick);
    }

    public AddressBook getAddressBook()
    {
        return addressBook;
    }

    public String getEncryptionKey()
    {
        return encryptionKey;
    }

    public SuggestionAdapter.RemovedListener getRemovedListener()
    {
        return removedListener;
    }


    /**
     * address must be non-null because equals is called on it. On a first call with "X" the stored
     * value is null, so addressChanged is true, "X" is stored and notifyChanged runs; a second
     * call with "X" returns at the check below.
     */
    public void setAddress(String address)
    {
        boolean addressChanged = !address.equals(this.address);

        if(!addressChanged && hasAddress) return;

        this.address = address;
        hasAddress = true;
        // notifyChanged() runs only when the value actually differs.
        if(addressChanged) {
            notifyChanged();
        }
    }

    public void setEncryptionKey(String key)
    {
        encryptionKey = key;
    }

    private static final class AddressSummaryProvider implements Preference.SummaryProvider
    {
        private static AddressSummaryProvider instance;

        public static AddressSummaryProvider getInstance() {
            // Created lazily on first use and then shared by every AddressPreference.
            if (instance == null) {
                instance = new AddressSummaryProvider();
            }
            return instance;
        }

        @Override
        public CharSequence provideSummary(Preference preference) {
            // Only AddressPreference installs this provider, so the cast holds; the summary is the
            // stored address, which is null before setAddress.
            AddressPreference addressPreference = (AddressPreference) preference;
            return getSummary(addressPreference);
        }

        public CharSequence getSummary(AddressPreference addressPreference)
        {
            return addressPreference.getAddress();
        }
    }

}
