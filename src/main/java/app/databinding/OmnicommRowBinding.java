/*
 * Binds the Omnicomm row card: inflate creates it detached and attaches it on request, and the
 * constructor fills every field with one findViewById on the card.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.telmefen.adm_ble_configurator.R;

/**
 * Views of an Omnicomm table row card: RS-485 address, name, device, the two values and the
 * countdown label.
 */
public final class OmnicommRowBinding implements ViewBinding {

    private final MaterialCardView root;
    public final TextView title;
    public final TextView subtitle;
    public final TextView date;
    public final TextView amount;
    public final TextView location;
    public final TextView label;
    public final ImageView badge;
    public final ImageView icon;

    /**
     * Fields take the views as mapped here: date holds omnicomm_device, amount and location the
     * first and second values, label the footer, and badge and icon the views of the same names.
     */
    private OmnicommRowBinding(MaterialCardView root) {
        this.root = root;
        title = root.findViewById(R.id.omnicomm_title);
        subtitle = root.findViewById(R.id.omnicomm_subtitle);
        date = root.findViewById(R.id.omnicomm_device);
        amount = root.findViewById(R.id.omnicomm_first_value);
        location = root.findViewById(R.id.omnicomm_second_value);
        label = root.findViewById(R.id.omnicomm_footer);
        badge = root.findViewById(R.id.omnicomm_badge);
        icon = root.findViewById(R.id.omnicomm_icon);
    }

    public static OmnicommRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.omnicomm_row, parent, false);
        if (attachToParent)
            parent.addView(view);
        // The cast requires a MaterialCardView root; a missing child id leaves its field null
        // instead of failing.
        return new OmnicommRowBinding((MaterialCardView) view);
    }

    @Override
    public MaterialCardView getRoot() {
        return root;
    }
}
