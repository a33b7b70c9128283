/*
 * Holds typed references to the views of the result-card layout so callers can reach them without
 * repeated lookups. inflate builds the layout from LayoutIds.resultCard and hands the new root to
 * bind. bind looks up each required child by its ResourceIds entry and passes them all to the
 * private constructor. bind either returns a binding with every field filled or throws, so no
 * field is null after construction. The card itself serves as both the root and the cardView
 * field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Implements ViewBinding so generic code can reach the inflated root through getRoot; every field
 * is final, so an instance does not change once built.
 */
public final class ResultCardBinding implements ViewBinding {
    /**
     * Same object as cardView; kept private and exposed only through getRoot to meet the
     * ViewBinding contract.
     */
    @NonNull
    private final MaterialCardView root;

    /**
     * The root card itself, not a child; bind passes the cast root view both here and as root.
     */
    @NonNull
    public final MaterialCardView cardView;
    /**
     * Layout-only ConstraintLayout anchor that draws nothing, yet bind still requires it to be
     * present.
     */
    @NonNull
    public final Guideline guideline;
    /**
     * ConstraintLayout Group whose visibility setting is applied to all the views it references,
     * so changing it shows or hides several children at once.
     */
    @NonNull
    public final Group group;
    /**
     * Each icon field below is required: bind throws if any of them is absent from the layout.
     */
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final ImageView flagIcon;
    @NonNull
    public final ImageView logoIcon;
    @NonNull
    public final ImageView badgeIcon;
    @NonNull
    public final ImageView signalIcon;
    @NonNull
    public final ImageView batteryIcon;
    @NonNull
    public final ImageView networkIcon;
    @NonNull
    public final ImageView alertIcon;
    @NonNull
    public final ImageView sideIcon;
    /**
     * Text fields are declared in the same order bind looks them up; adding one means adding a
     * field, a constructor parameter, an assignment, a lookup step and a constructor argument, all
     * in matching positions.
     */
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView unitText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final TextView extraText;
    @NonNull
    public final TextView commentText;
    @NonNull
    public final TextView codeText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView modelText;
    @NonNull
    public final TextView idText;
    @NonNull
    public final TextView levelText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView resultText;

    /**
     * Private, so instances come only from bind or inflate, which have already found every view.
     * Many parameters share a type, so the argument order in the call from bind must match this
     * list; a swap would compile without error.
     */
    private ResultCardBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardView, @NonNull Guideline guideline,
                              @NonNull Group group, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
                              @NonNull ImageView statusIcon, @NonNull ImageView flagIcon, @NonNull ImageView logoIcon,
                              @NonNull ImageView badgeIcon, @NonNull ImageView signalIcon, @NonNull ImageView batteryIcon,
                              @NonNull ImageView networkIcon, @NonNull ImageView alertIcon, @NonNull ImageView sideIcon,
                              @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView timeText,
                              @NonNull TextView dateText, @NonNull TextView valueText, @NonNull TextView unitText,
                              @NonNull TextView labelText, @NonNull TextView noteText, @NonNull TextView hintText,
                              @NonNull TextView detailText, @NonNull TextView summaryText, @NonNull TextView captionText,
                              @NonNull TextView footerText, @NonNull TextView headerText, @NonNull TextView extraText,
                              @NonNull TextView commentText, @NonNull TextView codeText, @NonNull TextView nameText,
                              @NonNull TextView modelText, @NonNull TextView idText, @NonNull TextView levelText, @NonNull TextView statusText, @NonNull TextView resultText) {
        // Assignments only; no view is touched, so building the binding has no effect on the
        // layout.
        this.root = rootView;
        this.cardView = cardView;
        this.guideline = guideline;
        this.group = group;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.statusIcon = statusIcon;
        this.flagIcon = flagIcon;
        this.logoIcon = logoIcon;
        this.badgeIcon = badgeIcon;
        this.signalIcon = signalIcon;
        this.batteryIcon = batteryIcon;
        this.networkIcon = networkIcon;
        this.alertIcon = alertIcon;
        this.sideIcon = sideIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.dateText = dateText;
        this.valueText = valueText;
        this.unitText = unitText;
        this.labelText = labelText;
        this.noteText = noteText;
        this.hintText = hintText;
        this.detailText = detailText;
        this.summaryText = summaryText;
        this.captionText = captionText;
        this.footerText = footerText;
        this.headerText = headerText;
        this.extraText = extraText;
        this.commentText = commentText;
        this.codeText = codeText;
        this.nameText = nameText;
        this.modelText = modelText;
        this.idText = idText;
        this.levelText = levelText;
        this.statusText = statusText;
        this.resultText = resultText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }

    /**
     * Checks each required child in a fixed order and fails on the first one missing. The cast
     * below throws ClassCastException if rootView is not a MaterialCardView, before any lookup
     * runs.
     */
    @NonNull
    public static ResultCardBinding bind(@NonNull View rootView) {
        // Cast once and reused as both root and cardView, because the layout's top view is the
        // card.
        MaterialCardView cardView = (MaterialCardView) rootView;
        // Set before every lookup so that, after a break, it still names the view that was not
        // found.
        int id;
        // Labeled block: a failed lookup breaks out to the error path after the block, while full
        // success returns from inside it, so the code after the block runs only on failure.
        missingId: {
            id = ResourceIds.guideline;
            // ViewBindings.findChildViewById searches the views below rootView and returns null
            // when none of them has this ID.
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            // Example of the failure path: if the guideline is missing, id still holds
            // ResourceIds.guideline, so the thrown message names that resource.
            if (guideline == null) {
                break missingId;
            }

            id = ResourceIds.group;
            Group group = ViewBindings.findChildViewById(rootView, id);
            if (group == null) {
                break missingId;
            }

            id = ResourceIds.leftIcon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = ResourceIds.rightIcon;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = ResourceIds.statusIcon;
            ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }

            id = ResourceIds.flagIcon;
            ImageView flagIcon = ViewBindings.findChildViewById(rootView, id);
            if (flagIcon == null) {
                break missingId;
            }

            id = ResourceIds.logoIcon;
            ImageView logoIcon = ViewBindings.findChildViewById(rootView, id);
            if (logoIcon == null) {
                break missingId;
            }

            id = ResourceIds.badgeIcon;
            ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
            if (badgeIcon == null) {
                break missingId;
            }

            id = ResourceIds.signalIcon;
            ImageView signalIcon = ViewBindings.findChildViewById(rootView, id);
            if (signalIcon == null) {
                break missingId;
            }

            id = ResourceIds.batteryIcon;
            ImageView batteryIcon = ViewBindings.findChildViewById(rootView, id);
            if (batteryIcon == null) {
                break missingId;
            }

            id = ResourceIds.networkIcon;
            ImageView networkIcon = ViewBindings.findChildViewById(rootView, id);
            if (networkIcon == null) {
                break missingId;
            }

            id = ResourceIds.alertIcon;
            ImageView alertIcon = ViewBindings.findChildViewById(rootView, id);
            if (alertIcon == null) {
                break missingId;
            }

            id = ResourceIds.sideIcon;
            ImageView sideIcon = ViewBindings.findChildViewById(rootView, id);
            if (sideIcon == null) {
                break missingId;
            }

            // Text views follow the icons; a layout missing several views reports only the
            // earliest one in this sequence, so fixing one can surface the next.
            id = ResourceIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.timeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = ResourceIds.dateText;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = ResourceIds.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = ResourceIds.unitText;
            TextView unitText = ViewBindings.findChildViewById(rootView, id);
            if (unitText == null) {
                break missingId;
            }

            id = ResourceIds.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ResourceIds.noteText;
            TextView noteText = ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = ResourceIds.hintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = ResourceIds.detailText;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = ResourceIds.summaryText;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = ResourceIds.captionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = ResourceIds.footerText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = ResourceIds.headerText;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = ResourceIds.extraText;
            TextView extraText = ViewBindings.findChildViewById(rootView, id);
            if (extraText == null) {
                break missingId;
            }

            id = ResourceIds.commentText;
            TextView commentText = ViewBindings.findChildViewById(rootView, id);
            if (commentText == null) {
                break missingId;
            }

            id = ResourceIds.codeText;
            TextView codeText = ViewBindings.findChildViewById(rootView, id);
            if (codeText == null) {
                break missingId;
            }

            id = ResourceIds.nameText;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = ResourceIds.modelText;
            TextView modelText = ViewBindings.findChildViewById(rootView, id);
            if (modelText == null) {
                break missingId;
            }

            id = ResourceIds.idText;
            TextView idText = ViewBindings.findChildViewById(rootView, id);
            if (idText == null) {
                break missingId;
            }

            id = ResourceIds.levelText;
            TextView levelText = ViewBindings.findChildViewById(rootView, id);
            if (levelText == null) {
                break missingId;
            }

            id = ResourceIds.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // Last check; reaching the return below means every lookup succeeded.
            id = ResourceIds.resultText;
            TextView resultText = ViewBindings.findChildViewById(rootView, id);
            if (resultText == null) {
                break missingId;
            }

            // cardView is passed twice, filling both root and the public cardView field with the
            // same instance.
            return new ResultCardBinding(
                    cardView,
                    cardView,
                    guideline,
                    group,
                    leftIcon,
                    rightIcon,
                    statusIcon,
                    flagIcon,
                    logoIcon,
                    badgeIcon,
                    signalIcon,
                    batteryIcon,
                    networkIcon,
                    alertIcon,
                    sideIcon,
                    titleText,
                    subtitleText,
                    timeText,
                    dateText,
                    valueText,
                    unitText,
                    labelText,
                    noteText,
                    hintText,
                    detailText,
                    summaryText,
                    captionText,
                    footerText,
                    headerText,
                    extraText,
                    commentText,
                    codeText,
                    nameText,
                    modelText,
                    idText,
                    levelText,
                    statusText,
                    resultText
            );
        }
        // Reached only after a break; turns the numeric ID into its full resource name for the
        // message. getResourceName throws Resources.NotFoundException if the ID is not a known
        // resource.
        String resourceName = rootView.getResources().getResourceName(id);
        // Thrown so that bind never returns a binding with a null view; the caller gets the
        // missing view's name instead of a later null dereference.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates the card layout and binds it in one step.
     */
    @NonNull
    public static ResultCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the call returns the card itself rather than the
        // parent; parent, when given, still supplies the layout parameters.
        View root = inflater.inflate(LayoutIds.resultCard, parent, false);
        // Attachment is done by hand after inflation, so parent must be non-null whenever
        // attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        // The new root goes through the same checks as any view passed to bind, so a layout
        // missing a view throws here.
        return bind(root);
    }
}
