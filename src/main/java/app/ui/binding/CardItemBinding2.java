/*
 * Holds typed references to the views of one card layout so callers can reach them without
 * repeated lookups. inflate builds the view tree from a layout resource and passes it to bind.
 * bind finds each required child in a fixed order and either returns a filled instance or throws,
 * naming the first child it could not find. The root must be a MaterialCardView because bind casts
 * it before construction, and the fields never change after that.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class CardItemBinding2 implements ViewBinding {

    /**
     * Kept private and returned by getRoot, whose covariant return type gives callers the card
     * type instead of a plain View.
     */
    private final MaterialCardView root;

    public final Barrier barrier;
    public final AppCompatImageView icon;
    public final AppCompatImageView badge;
    public final View divider;

    /**
     * bind throws before construction if any of these nine is absent, so none of them is null on
     * an instance.
     */
    public final TextView title, subtitle, date, time, amount, status, location, note, label;

    /**
     * Private so that instances come only from bind, which has already checked that every argument
     * is non-null.
     */
    private CardItemBinding2(MaterialCardView root,
                             Barrier barrier,
                             AppCompatImageView icon,
                             AppCompatImageView badge,
                             View divider,
                             TextView title,
                             TextView subtitle,
                             TextView date,
                             TextView time,
                             TextView amount,
                             TextView status,
                             TextView location,
                             TextView note,
                             TextView label) {

        this.root = root;
        this.barrier = barrier;
        this.icon = icon;
        this.badge = badge;
        this.divider = divider;
        this.title = title;
        this.subtitle = subtitle;
        this.date = date;
        this.time = time;
        this.amount = amount;
        this.status = status;
        this.location = location;
        this.note = note;
        this.label = label;
    }

    public static CardItemBinding2 bind(View root) {

        // Declared outside the labeled block so that after a break it still holds the ID of the
        // lookup that failed, which the code after the block turns into a name.
        int id;
        // A missing child view breaks out and is reported by its resource name.
        missingId:
        {
            // Each step stores its ID in id before searching. When several children are missing,
            // only the first in this sequence is reported, because the break skips the rest.
            id = 2131296408;
            Barrier barrier = ViewBindings.findChildViewById(root, id);
            if (barrier == null) break missingId;

            id = 2131296733;
            AppCompatImageView icon = ViewBindings.findChildViewById(root, id);
            if (icon == null) break missingId;

            id = 2131296734;
            AppCompatImageView badge = ViewBindings.findChildViewById(root, id);
            if (badge == null) break missingId;

            id = 2131297003;
            View divider = ViewBindings.findChildViewById(root, id);
            if (divider == null) break missingId;

            id = 2131297286;
            TextView title = ViewBindings.findChildViewById(root, id);
            if (title == null) break missingId;

            id = 2131297287;
            TextView subtitle = ViewBindings.findChildViewById(root, id);
            if (subtitle == null) break missingId;

            id = 2131297288;
            TextView date = ViewBindings.findChildViewById(root, id);
            if (date == null) break missingId;

            id = 2131297289;
            TextView time = ViewBindings.findChildViewById(root, id);
            if (time == null) break missingId;

            id = 2131297290;
            TextView amount = ViewBindings.findChildViewById(root, id);
            if (amount == null) break missingId;

            id = 2131297291;
            TextView status = ViewBindings.findChildViewById(root, id);
            if (status == null) break missingId;

            id = 2131297292;
            TextView location = ViewBindings.findChildViewById(root, id);
            if (location == null) break missingId;

            id = 2131297293;
            TextView note = ViewBindings.findChildViewById(root, id);
            if (note == null) break missingId;

            id = 2131297294;
            TextView label = ViewBindings.findChildViewById(root, id);
            if (label == null) break missingId;

            // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException
            // if the given root is not a MaterialCardView.
            return new CardItemBinding2(
                    (MaterialCardView) root,
                    barrier,
                    icon,
                    badge,
                    divider,
                    title,
                    subtitle,
                    date,
                    time,
                    amount,
                    status,
                    location,
                    note,
                    label
            );
        }
        // Runs only after a break. id holds the failed ID, so the message names the resource that
        // was not found.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CardItemBinding2 inflate(LayoutInflater inflater,
                                           ViewGroup parent,
                                           boolean attachToParent) {

        // Passing false makes inflate return the layout's own root rather than the parent, which
        // is what bind must search and cast; the parent, if given, still supplies layout
        // parameters.
        View view = inflater.inflate(
                2131493069,
                parent,
                false
        );

        // parent must be non-null when attachToParent is true, or this call throws
        // NullPointerException.
        if (attachToParent)
            parent.addView(view);

        // bind runs after any attach, so a missing child throws while the view is already in
        // parent.
        return bind(view);
    }

    @Override
    public MaterialCardView getRoot() {
        return root;
    }
}
