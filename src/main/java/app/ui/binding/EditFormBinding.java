/*
 * Holds typed references to the views of an edit form layout: app bar, toolbar, buttons, spinners,
 * pickers, text input and labels. inflate creates the view tree from a layout resource, attaches
 * it to a parent only if asked, and passes it to bind. bind checks 28 required children one by one
 * and stops at the first one that is missing, throwing with its resource name; otherwise it builds
 * an instance whose fields are final and non-null. The root must itself be a ConstraintLayout, and
 * container is a separate ConstraintLayout found inside it by ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.telmefen.uicommon.address.AddressInput;

public final class EditFormBinding implements ViewBinding {

    /**
     * Private and exposed through getRoot so callers get the ConstraintLayout type that bind cast
     * it to.
     */
    private final ConstraintLayout root;

    public final View divider1, divider2;

    public final TextView titleText;
    public final MaterialTextView subtitleText;

    public final Toolbar toolbar;
    public final AppBarLayout appBar;

    public final ConstraintLayout container;
    public final Guideline guideline;

    public final Group group;

    /**
     * bind finds each of these three by its own ID, so they are distinct lookups even though they
     * share a type.
     */
    public final AppCompatSpinner typeSpinner, unitSpinner, countrySpinner;

    public final NumberPicker hourPicker, minutePicker;

    public final TextInputLayout inputLayout;
    public final TextInputEditText textInput;

    /**
     * Nine required labels; a missing one stops bind before construction, so none is ever null
     * here.
     */
    public final TextView helperText, errorText, caption, hint, value, unit, prefix, suffix, footer;

    public final AddressInput addressInput;
    public final MaterialButton saveButton;
    public final ImageButton backButton;

    /**
     * The parameters follow bind's lookup order, not the order the fields are declared in, so a
     * new view must be added at the same position in both the signature and the call in bind.
     */
    private EditFormBinding(ConstraintLayout root,
                            AppBarLayout appBar,
                            ImageButton backButton,
                            MaterialButton saveButton,
                            ConstraintLayout container,
                            AppCompatSpinner countrySpinner,
                            AddressInput addressInput,
                            TextInputLayout inputLayout,
                            TextInputEditText textInput,
                            Guideline guideline,
                            Group group,
                            AppCompatSpinner typeSpinner,
                            AppCompatSpinner unitSpinner,
                            View divider1,
                            View divider2,
                            Toolbar toolbar,
                            NumberPicker hourPicker,
                            NumberPicker minutePicker,
                            TextView titleText,
                            MaterialTextView subtitleText,
                            TextView helperText,
                            TextView errorText,
                            TextView caption,
                            TextView hint,
                            TextView value,
                            TextView unit,
                            TextView prefix,
                            TextView suffix,
                            TextView footer) {

        this.root = root;
        this.appBar = appBar;
        this.backButton = backButton;
        this.saveButton = saveButton;
        this.container = container;
        this.countrySpinner = countrySpinner;
        this.addressInput = addressInput;
        this.inputLayout = inputLayout;
        this.textInput = textInput;
        this.guideline = guideline;
        this.group = group;
        this.typeSpinner = typeSpinner;
        this.unitSpinner = unitSpinner;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.toolbar = toolbar;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.helperText = helperText;
        this.errorText = errorText;
        this.caption = caption;
        this.hint = hint;
        this.value = value;
        this.unit = unit;
        this.prefix = prefix;
        this.suffix = suffix;
        this.footer = footer;
    }

    /**
     * Searches the children of root for each required ID in turn. The first null result breaks out
     * of the labeled block, and the code after it reports that ID by resource name.
     */
    public static EditFormBinding bind(View root) {

        // Kept outside the block so its last value survives the break. For example, if both
        // hourPicker and footer are missing, the break happens at hourPicker, so the message names
        // hourPicker's resource and footer is never searched.
        int id;
        // A missing child view breaks out and is reported by its resource name.
        missingId:
        {
            id = 2131296374;
            // findChildViewById is generic, so assigning its result to a typed local inserts a
            // cast; a child with this ID but a different view class throws ClassCastException here
            // instead of breaking out.
            AppBarLayout appBar = ViewBindings.findChildViewById(root, id);
            if (appBar == null) break missingId;

            id = 2131296429;
            ImageButton backButton = ViewBindings.findChildViewById(root, id);
            if (backButton == null) break missingId;

            id = 2131296444;
            MaterialButton saveButton = ViewBindings.findChildViewById(root, id);
            if (saveButton == null) break missingId;

            id = 2131296515;
            // This ConstraintLayout is a child found by ID and is not the root passed in, which is
            // cast separately at construction.
            ConstraintLayout container = ViewBindings.findChildViewById(root, id);
            if (container == null) break missingId;

            id = 2131296552;
            AppCompatSpinner countrySpinner = ViewBindings.findChildViewById(root, id);
            if (countrySpinner == null) break missingId;

            id = 2131296585;
            AddressInput addressInput = ViewBindings.findChildViewById(root, id);
            if (addressInput == null) break missingId;

            id = 2131296587;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(root, id);
            if (inputLayout == null) break missingId;

            id = 2131296588;
            TextInputEditText textInput = ViewBindings.findChildViewById(root, id);
            if (textInput == null) break missingId;

            id = 2131296661;
            Guideline guideline = ViewBindings.findChildViewById(root, id);
            if (guideline == null) break missingId;

            id = 2131296681;
            Group group = ViewBindings.findChildViewById(root, id);
            if (group == null) break missingId;

            id = 2131296928;
            AppCompatSpinner typeSpinner = ViewBindings.findChildViewById(root, id);
            if (typeSpinner == null) break missingId;

            id = 2131296980;
            AppCompatSpinner unitSpinner = ViewBindings.findChildViewById(root, id);
            if (unitSpinner == null) break missingId;

            id = 2131296998;
            View divider1 = ViewBindings.findChildViewById(root, id);
            if (divider1 == null) break missingId;

            id = 2131297001;
            View divider2 = ViewBindings.findChildViewById(root, id);
            if (divider2 == null) break missingId;

            id = 2131297155;
            Toolbar toolbar = ViewBindings.findChildViewById(root, id);
            if (toolbar == null) break missingId;

            id = 2131297162;
            // Both pickers are looked up separately, and either one missing stops the whole bind.
            NumberPicker hourPicker = ViewBindings.findChildViewById(root, id);
            if (hourPicker == null) break missingId;

            id = 2131297163;
            NumberPicker minutePicker = ViewBindings.findChildViewById(root, id);
            if (minutePicker == null) break missingId;

            id = 2131297295;
            TextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText == null) break missingId;

            id = 2131297296;
            MaterialTextView subtitleText = ViewBindings.findChildViewById(root, id);
            if (subtitleText == null) break missingId;

            id = 2131297307;
            TextView helperText = ViewBindings.findChildViewById(root, id);
            if (helperText == null) break missingId;

            id = 2131297309;
            TextView errorText = ViewBindings.findChildViewById(root, id);
            if (errorText == null) break missingId;

            id = 2131297323;
            TextView caption = ViewBindings.findChildViewById(root, id);
            if (caption == null) break missingId;

            id = 2131297324;
            TextView hint = ViewBindings.findChildViewById(root, id);
            if (hint == null) break missingId;

            id = 2131297325;
            TextView value = ViewBindings.findChildViewById(root, id);
            if (value == null) break missingId;

            id = 2131297329;
            TextView unit = ViewBindings.findChildViewById(root, id);
            if (unit == null) break missingId;

            id = 2131297332;
            TextView prefix = ViewBindings.findChildViewById(root, id);
            if (prefix == null) break missingId;

            id = 2131297333;
            TextView suffix = ViewBindings.findChildViewById(root, id);
            if (suffix == null) break missingId;

            id = 2131297334;
            TextView footer = ViewBindings.findChildViewById(root, id);
            if (footer == null) break missingId;

            // Reached only after all 28 lookups succeed; casting root throws ClassCastException if
            // the layout's top view is not a ConstraintLayout.
            return new EditFormBinding(
                    (ConstraintLayout) root,
                    appBar,
                    backButton,
                    saveButton,
                    container,
                    countrySpinner,
                    addressInput,
                    inputLayout,
                    textInput,
                    guideline,
                    group,
                    typeSpinner,
                    unitSpinner,
                    divider1,
                    divider2,
                    toolbar,
                    hourPicker,
                    minutePicker,
                    titleText,
                    subtitleText,
                    helperText,
                    errorText,
                    caption,
                    hint,
                    value,
                    unit,
                    prefix,
                    suffix,
                    footer
            );
        }
        // Runs only after a break; id still holds the failed ID, so the exception names exactly
        // that resource.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static EditFormBinding inflate(LayoutInflater inflater,
                                          ViewGroup parent,
                                          boolean attachToParent) {

        // false makes inflate return the layout's own root, which bind needs to search and cast;
        // with true it would return parent and bind would work on the wrong view.
        View view = inflater.inflate(
                2131493070,
                parent,
                false
        );

        // If attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent)
            parent.addView(view);

        // The view is attached before bind checks its children, so a missing-view failure leaves
        // the view already in parent.
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
