/*
 * Wraps the rename dialog's views: inflate creates the layout and hands its root to bind, which
 * looks up the text field, its TextInputLayout and the button by id and keeps them as public
 * fields. Any id it cannot find ends in a NullPointerException that names that id, so a binding
 * only exists with all three views present. bind casts the root to LinearLayout, so the layout's
 * root must be one.
 */
package dialogbinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.adm_ble_configurator.R;
/**
 * View binding for R.layout.device_rename.
 */
public final class DeviceRenameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextInputEditText input;
  @NonNull
  public final TextInputLayout layout;
  @NonNull
  public final MaterialButton button;
  private DeviceRenameBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText input, @NonNull TextInputLayout layout, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.input = input;
    this.layout = layout;
    this.button = button;
  }
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
  @NonNull
  public static DeviceRenameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, for a view that the caller places itself,
    // such as a dialog's content.
    return inflate(inflater, null, false);
  }
  @NonNull
  public static DeviceRenameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated unattached and added afterwards, so root is the layout's own
    // root view rather than the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.device_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  @NonNull
  public static DeviceRenameBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed, and
    // only a complete set of views reaches the constructor.
    missingId: {
      id = R.id.rename_input;
      TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.rename_input_layout;
      TextInputLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.rename_button_label;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new DeviceRenameBinding((LinearLayout) rootView, input, layout, button);
    }
    // getResourceName gives the full resource name, so the exception message says which view is
    // missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

