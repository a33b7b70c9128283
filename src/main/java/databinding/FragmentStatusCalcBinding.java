/*
 * View binding for the status calculator layout: inflate always inflates detached and adds the
 * root itself, then bind looks up the six required children and builds the instance, failing with
 * the name of the first id that is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import res.LayoutIds;
import res.ResourceIds;

/**
 * Fields are final and set only through bind, so each is non-null once an instance exists.
 */
public final class FragmentStatusCalcBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnCalc;

    @NonNull
    public final TextInputLayout etLay;

    @NonNull
    public final TextInputEditText etValue;

    @NonNull
    public final LinearLayout modelLay;

    @NonNull
    public final RecyclerView rvFlags;

    @NonNull
    public final TextView tvModel;

    private FragmentStatusCalcBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCalc, @NonNull TextInputLayout etLay, @NonNull TextInputEditText etValue, @NonNull LinearLayout modelLay, @NonNull RecyclerView rvFlags, @NonNull TextView tvModel) {
        this.rootView = rootView;
        this.btnCalc = btnCalc;
        this.etLay = etLay;
        this.etValue = etValue;
        this.modelLay = modelLay;
        this.rvFlags = rvFlags;
        this.tvModel = tvModel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStatusCalcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the root take the parent's layout params;
        // attaching happens below instead. attachToParent true with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(LayoutIds.fragmentStatusCalc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStatusCalcBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so when break leaves this block id holds the
        // first missing view's id; views are checked in field order.
        missingId: {
            id = ResourceIds.btnCalc;
            MaterialButton btnCalc = ViewBindings.findChildViewById(rootView, id);
            if (btnCalc == null) {
                break missingId;
            }

            id = ResourceIds.etLay;
            TextInputLayout etLay = ViewBindings.findChildViewById(rootView, id);
            if (etLay == null) {
                break missingId;
            }

            id = ResourceIds.etValue;
            TextInputEditText etValue = ViewBindings.findChildViewById(rootView, id);
            if (etValue == null) {
                break missingId;
            }

            id = ResourceIds.modelLay;
            LinearLayout modelLay = ViewBindings.findChildViewById(rootView, id);
            if (modelLay == null) {
                break missingId;
            }

            id = ResourceIds.rvFlags;
            RecyclerView rvFlags = ViewBindings.findChildViewById(rootView, id);
            if (rvFlags == null) {
                break missingId;
            }

            id = ResourceIds.tvModel;
            TextView tvModel = ViewBindings.findChildViewById(rootView, id);
            if (tvModel == null) {
                break missingId;
            }

            // The root is cast without a check; a layout whose root isn't a LinearLayout throws
            // ClassCastException.
            return new FragmentStatusCalcBinding((LinearLayout) rootView, btnCalc, etLay, etValue, modelLay, rvFlags, tvModel);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
