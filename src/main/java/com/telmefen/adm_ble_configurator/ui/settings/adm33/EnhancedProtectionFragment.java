/*
 * Shows the enhanced-protection screen for one device. initContent first fills the description
 * text, bolding the PIN phrase inside it. It then reads the device address and preference flag
 * from the bundle returned by N(). Last, it hands an EnhancedProtectionFragmentFactory instance
 * built from those values, with R.id.scanContainer, through the chain started by O().
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm33;

import databinding.EnhancedProtectionBinding;

import android.graphics.Typeface;
import android.os.BaseBundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import fragments.EnhancedProtectionFragmentFactory;

import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.common_features.EmptyNeoVM;

public class EnhancedProtectionFragment extends BaseBindingFragment<EnhancedProtectionBinding, EmptyNeoVM> {

    public EnhancedProtectionFragment() {
        super(true);
    }

    @NonNull
    @Override
    protected EmptyNeoVM createViewModel() {
        // ViewModelProvider(this) scopes the EmptyNeoVM to this fragment, so the same instance
        // comes back while the fragment lives.
        return new ViewModelProvider(this).get(EmptyNeoVM.class);
    }

    @NonNull
    @Override
    protected EnhancedProtectionBinding inflateBinding(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container
    ) {
        return EnhancedProtectionBinding.inflate(inflater, container, false);
    }

    @Override
    protected void onInitViews() {}

    @Override
    protected void initContent() {
        buildDescription();

        BaseBundle bArgs = N();
        // A missing bundle is an error, but missing keys are not: the address then defaults to ""
        // and the flag to false.
        if (bArgs == null) {
            throw new IllegalArgumentException("No args to enhanced protection fragment");
        }

        String address = bArgs.getString("DEVICE_ADDRESS", "");
        boolean enabled = bArgs.getBoolean("PREF_VALUE", false);

        O().n()
            .b(R.id.scanContainer, EnhancedProtectionFragmentFactory.newInstance(address, enabled))
            .h();
    }

    private void buildDescription() {
        final String pin = q0(R.string.enhanced_protection_pin);
        final String description
            = q0(R.string.enhanced_protection_description_0)
                + "\n\n"
                + q0(R.string.enhanced_protection_description_1)
                + " " + pin + " "
                + q0(R.string.enhanced_protection_description_2);

        final SpannableStringBuilder sb = new SpannableStringBuilder(description);
        // indexOf finds the first occurrence, so if description_0 or description_1 already
        // contains the PIN text, that earlier copy is bolded instead. For example, with pin "1234"
        // in "Enter 1234 now", startPos is 6 and endPos is 10.
        final int startPos = description.indexOf(pin);
        if (startPos >= 0) {
            final int endPos = startPos + pin.length();
            // INCLUSIVE_INCLUSIVE would also bold text inserted at either edge of the span, but
            // the text is not edited after it is set.
            sb.setSpan(
                new StyleSpan(Typeface.BOLD),
                startPos, endPos,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
        }

        binding.description.setText(sb);
    }

}
