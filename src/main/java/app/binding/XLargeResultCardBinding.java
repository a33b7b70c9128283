/*
 * Binds the large result card: a MaterialCardView root holding a footer text, a result text and a
 * series of bitNText views. inflate builds the card detached from its parent, optionally attaches
 * it, and passes it to bind. bind looks up every child by id in a fixed order. It constructs the
 * binding only once all twelve views are found, so a binding instance never holds a missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class XLargeResultCardBinding implements ViewBinding {
    /**
     * The card root, which getRoot returns as its MaterialCardView type rather than as a plain
     * View.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView resultText;

    @NonNull
    public final TextView bit0Text;

    @NonNull
    public final TextView bit1Text;

    @NonNull
    public final TextView bit2Text;

    @NonNull
    public final TextView bit4Text;

    @NonNull
    public final TextView bit5Text;

    @NonNull
    public final TextView bit6Text;

    @NonNull
    public final TextView bit7Text;

    @NonNull
    public final TextView bit8Text;

    @NonNull
    public final TextView bit12Text;

    @NonNull
    public final TextView bit14Text;

    /**
     * Private, so instances come only from bind, which has already found every argument in the
     * card.
     */
    private XLargeResultCardBinding(@NonNull MaterialCardView rootView, @NonNull TextView footerText, @NonNull TextView resultText, @NonNull TextView bit0Text, @NonNull TextView bit1Text, @NonNull TextView bit2Text, @NonNull TextView bit4Text, @NonNull TextView bit5Text, @NonNull TextView bit6Text, @NonNull TextView bit7Text, @NonNull TextView bit8Text, @NonNull TextView bit12Text, @NonNull TextView bit14Text) {
        this.rootView = rootView;
        this.footerText = footerText;
        this.resultText = resultText;
        this.bit0Text = bit0Text;
        this.bit1Text = bit1Text;
        this.bit2Text = bit2Text;
        this.bit4Text = bit4Text;
        this.bit5Text = bit5Text;
        this.bit6Text = bit6Text;
        this.bit7Text = bit7Text;
        this.bit8Text = bit8Text;
        this.bit12Text = bit12Text;
        this.bit14Text = bit14Text;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static XLargeResultCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but with false gives the card the parent's layout params
        // without adding it; the addView below does that when asked.
        View root = inflater.inflate(LayoutIds.xLargeResultCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static XLargeResultCardBinding bind(@NonNull View rootView) {
        // id always holds the last id looked up, so when a lookup fails and the block is left, id
        // names exactly the missing view.
        int id;
        // The labeled block gives all lookups a single exit: any break skips the constructor and
        // falls through to the exception after the block.
        missingId: {
            id = ResourceIds.footerText;
            // findChildViewById searches the children of rootView and yields null when none
            // carries the id, which is what each check tests.
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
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

            id = ResourceIds.bit8Text;
            TextView bit8Text = ViewBindings.findChildViewById(rootView, id);
            if (bit8Text == null) {
                break missingId;
            }

            id = ResourceIds.bit12Text;
            TextView bit12Text = ViewBindings.findChildViewById(rootView, id);
            if (bit12Text == null) {
                break missingId;
            }

            id = ResourceIds.bit14Text;
            TextView bit14Text = ViewBindings.findChildViewById(rootView, id);
            if (bit14Text == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded; the root cast throws
            // ClassCastException if the layout's root is not a MaterialCardView.
            return new XLargeResultCardBinding((MaterialCardView) rootView, footerText, resultText, bit0Text, bit1Text, bit2Text, bit4Text, bit5Text, bit6Text, bit7Text, bit8Text, bit12Text, bit14Text);
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the view, for example the bit5Text id when only that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
