/*
 * Holds typed references to the medium result card under a MaterialCardView root: footer, extra
 * and result texts, thirteen bit texts and a ConstraintLayout Group. The bit texts cover indices 0
 * to 7, 9 to 11, 14 and 15 only, so other bit ids are neither looked up nor required in this
 * layout. Ids come from LayoutIds and ResourceIds, and bind checks every child in field order
 * before building the binding, naming the first missing one in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Every field is final and non-null; a caller must not expect bit8Text, bit12Text or bit13Text
 * here, since this binding has none.
 */
public final class MediumResultCardBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView extraText;

    @NonNull
    public final TextView resultText;

    @NonNull
    public final TextView bit0Text;

    @NonNull
    public final TextView bit1Text;

    @NonNull
    public final TextView bit2Text;

    @NonNull
    public final TextView bit3Text;

    @NonNull
    public final TextView bit4Text;

    @NonNull
    public final TextView bit5Text;

    @NonNull
    public final TextView bit6Text;

    @NonNull
    public final TextView bit7Text;

    /**
     * The numbering skips 8 here, and 12 and 13 after bit11Text, matching the ids that bind looks
     * up.
     */
    @NonNull
    public final TextView bit9Text;

    @NonNull
    public final TextView bit10Text;

    @NonNull
    public final TextView bit11Text;

    @NonNull
    public final TextView bit14Text;

    @NonNull
    public final TextView bit15Text;

    /**
     * A ConstraintLayout Group, which applies its visibility to the views it references; it is
     * required like the texts.
     */
    @NonNull
    public final Group group;

    /**
     * Parameter order must match the call at the end of bind; the TextView parameters share one
     * type, so a swap would still compile.
     */
    private MediumResultCardBinding(@NonNull MaterialCardView rootView, @NonNull TextView footerText, @NonNull TextView extraText, @NonNull TextView resultText, @NonNull TextView bit0Text, @NonNull TextView bit1Text, @NonNull TextView bit2Text, @NonNull TextView bit3Text, @NonNull TextView bit4Text, @NonNull TextView bit5Text, @NonNull TextView bit6Text, @NonNull TextView bit7Text, @NonNull TextView bit9Text, @NonNull TextView bit10Text, @NonNull TextView bit11Text, @NonNull TextView bit14Text, @NonNull TextView bit15Text, @NonNull Group group) {
        this.rootView = rootView;
        this.footerText = footerText;
        this.extraText = extraText;
        this.resultText = resultText;
        this.bit0Text = bit0Text;
        this.bit1Text = bit1Text;
        this.bit2Text = bit2Text;
        this.bit3Text = bit3Text;
        this.bit4Text = bit4Text;
        this.bit5Text = bit5Text;
        this.bit6Text = bit6Text;
        this.bit7Text = bit7Text;
        this.bit9Text = bit9Text;
        this.bit10Text = bit10Text;
        this.bit11Text = bit11Text;
        this.bit14Text = bit14Text;
        this.bit15Text = bit15Text;
        this.group = group;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static MediumResultCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // LayoutIds.mediumResultCard is inflated unattached and added to parent only when asked,
        // which then needs a non-null parent.
        View root = inflater.inflate(LayoutIds.mediumResultCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediumResultCardBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks out of this block, skipping the return, with id still set to
        // the view just tried.
        missingId: {
            id = ResourceIds.footerText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // extraText sits between footer and result in the lookup order, so it is reported
            // before resultText when both are missing.
            id = ResourceIds.extraText;
            TextView extraText = ViewBindings.findChildViewById(rootView, id);
            if (extraText == null) {
                break missingId;
            }

            id = ResourceIds.resultText;
            TextView resultText = ViewBindings.findChildViewById(rootView, id);
            if (resultText == null) {
                break missingId;
            }

            id = ResourceIds.bit0Text;
            TextView bit0Text = ViewBindings.findChildViewById(rootView, id);
            if (bit0Text == null) {
                break missingId;
            }

            id = ResourceIds.bit1Text;
            TextView bit1Text = ViewBindings.findChildViewById(rootView, id);
            if (bit1Text == null) {
                break missingId;
            }

            id = ResourceIds.bit2Text;
            TextView bit2Text = ViewBindings.findChildViewById(rootView, id);
            if (bit2Text == null) {
                break missingId;
            }

            id = ResourceIds.bit3Text;
            TextView bit3Text = ViewBindings.findChildViewById(rootView, id);
            if (bit3Text == null) {
                break missingId;
            }

            id = ResourceIds.bit4Text;
            TextView bit4Text = ViewBindings.findChildViewById(rootView, id);
            if (bit4Text == null) {
                break missingId;
            }

            id = ResourceIds.bit5Text;
            TextView bit5Text = ViewBindings.findChildViewById(rootView, id);
            if (bit5Text == null) {
                break missingId;
            }

            id = ResourceIds.bit6Text;
            TextView bit6Text = ViewBindings.findChildViewById(rootView, id);
            if (bit6Text == null) {
                break missingId;
            }

            id = ResourceIds.bit7Text;
            TextView bit7Text = ViewBindings.findChildViewById(rootView, id);
            if (bit7Text == null) {
                break missingId;
            }

            // After bit7Text the lookup goes straight to bit9Text; no view is searched for bit8.
            id = ResourceIds.bit9Text;
            TextView bit9Text = ViewBindings.findChildViewById(rootView, id);
            if (bit9Text == null) {
                break missingId;
            }

            id = ResourceIds.bit10Text;
            TextView bit10Text = ViewBindings.findChildViewById(rootView, id);
            if (bit10Text == null) {
                break missingId;
            }

            id = ResourceIds.bit11Text;
            TextView bit11Text = ViewBindings.findChildViewById(rootView, id);
            if (bit11Text == null) {
                break missingId;
            }

            id = ResourceIds.bit14Text;
            TextView bit14Text = ViewBindings.findChildViewById(rootView, id);
            if (bit14Text == null) {
                break missingId;
            }

            id = ResourceIds.bit15Text;
            TextView bit15Text = ViewBindings.findChildViewById(rootView, id);
            if (bit15Text == null) {
                break missingId;
            }

            // The Group is looked up last, so it is reported only when all sixteen texts were
            // found.
            id = ResourceIds.group;
            Group group = ViewBindings.findChildViewById(rootView, id);
            if (group == null) {
                break missingId;
            }

            // The root must be a MaterialCardView or the cast throws ClassCastException.
            return new MediumResultCardBinding((MaterialCardView) rootView, footerText, extraText, resultText, bit0Text, bit1Text, bit2Text, bit3Text, bit4Text, bit5Text, bit6Text, bit7Text, bit9Text, bit10Text, bit11Text, bit14Text, bit15Text, group);
        }
        // Reached only through a break, so id is the id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
